/*
 * Builds the LoggedAccountHolder for Dagger from the Application. get() pulls the application from
 * its provider and passes it to NetworkModule.INSTANCE.loggedAccountHolder. The holder it returns
 * is then an input to the token provider, token store and authenticator factories in this package.
 */
package com.ralrirex.mobiemr.frismkotlin.network;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_LoggedAccountHolderFactory implements Factory<LoggedAccountHolder> {
  private final Provider<Application> contextProvider;

  public NetworkModule_LoggedAccountHolderFactory(Provider<Application> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LoggedAccountHolder get() {
    return loggedAccountHolder(contextProvider.get());
  }

  public static NetworkModule_LoggedAccountHolderFactory create(
      Provider<Application> contextProvider) {
    return new NetworkModule_LoggedAccountHolderFactory(contextProvider);
  }

  public static LoggedAccountHolder loggedAccountHolder(Application context) {
    // If the module method returns null, this throws NullPointerException here rather than passing
    // null on to those consumers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.loggedAccountHolder(context));
  }
}
