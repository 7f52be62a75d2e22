/*
 * Hands Dagger the Gson instance from IoModule.INSTANCE.gson() and rejects a null result. Every
 * create() call returns the same stateless factory object.
 */
package com.ralrirex.mobiemr.frismkotlin.io;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IoModule_GsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return gson();
  }

  public static IoModule_GsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson gson() {
    return Preconditions.checkNotNullFromProvides(IoModule.INSTANCE.gson());
  }

  private static final class InstanceHolder {
    /**
     * Built the first time InstanceHolder is touched, and JVM class initialization ensures that
     * happens only once.
     */
    private static final IoModule_GsonFactory INSTANCE = new IoModule_GsonFactory();
  }
}
