package com.ralrirex.mobiemr.frismkotlin.ui.main.events

import com.ralrirex.mobiemr.frismkotlin.rules.CustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.rules.DeferredCustomRuleAction
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.DynamicUiDesc
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.PropertyPath
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.model.TypedValue
import com.ralrirex.mobiemr.frismkotlin.shared.dynamic.ui.Route
import com.ralrirex.mobiemr.frismkotlin.ui.main.effects.MainEffect

/**
 * The [Event]s for [MainViewModel]
 */
sealed class MainEvent {

    /**
     * Events handled in the login view model
     */
    sealed class LoginEvent: MainEvent() {

        /**
         * User does not have an account, and wishes to be redirected to mobiemr-connect to
         * register an account.
         */
        data object RedirectToMobiemrConnect: LoginEvent()

        /**
         * When the email of the user is changed.
         *
         * @param email The email to be changed to.
         */
        data class EmailChanged(val email: String) : LoginEvent()

        /**
         * When the password of the user is changed.
         *
         * @param pass The password to be changed to.
         */
        data class PassChanged(val pass: String) : LoginEvent()

        /**
         * When the button is clicked to start the sign in request/
         */
        object ButtonClicked: LoginEvent()

        /**
         * Triggered when the account is created for this client.
         *
         * @param email The e-mail of this account.
         * @param accountName The name we will use to refer to this account.
         * @param authToken A token used by the client app to authenticate.
         */
        data class Successful(
            val email: String,
            val accountName: String,
            val authToken: String
        ) : LoginEvent()
    }

    /**
     * Events handled in the register view model.
     */
    sealed class RegisterEvent: MainEvent() {

        /**
         * The user does not have an account, they wish to be redirected to the mobiemr-connect app
         * to create their account.
         */
        object RedirectToMobiemrConnect: RegisterEvent()

        /**
         * Triggered when the account is created for this client.
         *
         * @param email The e-mail of this account.
         * @param accountName The name we will use to refer to this account.
         * @param authToken A token used by the client app to authenticate.
         */
        data class Successful(
            val email: String,
            val accountName: String,
            val authToken: String
        ): RegisterEvent()

        /**
         * The e-mail of the user is changed.
         *
         * @param email The e-mail that it is changed to.
         */
        data class EmailChanged(val email: String): RegisterEvent()

        /**
         * THe name of the user is changed.
         *
         * @param name The name that it is changed to.
         */
        data class NameChanged(val name: String): RegisterEvent()

        /**
         * The password of the user is changed.
         *
         * @param pass The password that is changed to.
         */
        data class PassChanged(val pass: String): RegisterEvent()

        /**
         * When the button is clicked to initiate the registration procedure to run.
         */
        object ButtonClicked: RegisterEvent()
    }

    /**
     * A [MainEvent] denoting the need to navigate to a screen.
     *
     * @param route A [Route] that we may navigate to.
     * @param dynamicUiDesc A [DynamicUiDesc] for the [Route] we may navigate to.
     * @param data A map containing relevant data for the new screen to load.
     */
    data class NavigateToScreen(
        val route: Route,
        val dynamicUiDesc: DynamicUiDesc? = null,
        val data: Map<PropertyPath, TypedValue>
    ): MainEvent()

    /**
     * A request made if we wish to navigate to the previous screen in our current app stack.
     */
    data object PreviousScreenRouteRequested: MainEvent()

    /**
     * A [MainEvent] triggered for events handled in a dynamic screen.
     */
    sealed class DynamicEvent : MainEvent() {
        /**
         * Every dynamic event carries a base path. The subclasses default it to PropertyPath.root,
         * so an event built without one applies from the root of the screen's data.
         */
        abstract val base: PropertyPath
        /**
         * A fixed label per subclass, returned by a getter rather than stored. It is therefore
         * left out of the data class equals, hashCode and copy, and two events compare by their
         * fields alone.
         */
        abstract val name: String

        /**
         * A user action event should be delegated to a designated ViewModel
         */
        data class CustomActionEvent(
            val action: CustomRuleAction,
            override val base: PropertyPath = PropertyPath.root,
            val params: Map<String, Any?> = emptyMap()
        ) : DynamicEvent() {
            /**
             * Differs from the deferred variant's label so handlers and logs can tell synchronous
             * and deferred custom actions apart. Changing this string changes what any code
             * matching on name sees.
             */
            override val name: String
                get() = "CustomAction"
        }

        /**
         * A user action event should be delegated to a designated ViewModel asynchronously
         */
        data class CustomDeferredActionEvent(
            val action: DeferredCustomRuleAction,
            override val base: PropertyPath = PropertyPath.root,
            val params: Map<String, Any?> = emptyMap()
        ) : DynamicEvent() {
            /**
             * Must stay distinct from "CustomAction"; the two events otherwise share the same
             * shape of base and params.
             */
            override val name: String
                get() = "DeferredCustomAction"
        }

        /**
         * A dynamic event reporting an error.
         *
         * @property message The message related to the event.
         * @property throwable An optional [Throwable] that caused the event, if any.
         * @property base The base property path for the event.
         */
        data class CustomErrorEvent(
            val message: String,
            val throwable: Throwable? = null,
            override val base: PropertyPath = PropertyPath.root
        ) : DynamicEvent() {
            /**
             * Unlike the other labels this one has no "Event" suffix, as do "CustomAction" and
             * "DeferredCustomAction". Anything matching on name must use the exact strings as
             * written.
             */
            override val name: String
                get() = "CustomError"
        }

        /**
         * A user action event should be delegated to designated [ViewModel]s
         */
        data class CustomMultiActionEvent(
            val actions: List<CustomRuleAction>,
            override val base: PropertyPath = PropertyPath.root
        ) : DynamicEvent() {
            /**
             * The actions list may be empty, and nothing here rejects that. Its order is kept as
             * given, since it is a List.
             */
            override val name: String
                get() = "CustomMultiActionEvent"
        }

        /**
         * Creates a dynamic event for user action.
         *
         * @property message The message related to the event.
         * @property throwable An optional [Throwable] that caused the event, if any.
         * @property base The base property path for the event.
         */
        data class CustomValidationEvent(
            val message: String,
            val throwable: Throwable? = null,
            override val base: PropertyPath = PropertyPath.root
        ) : DynamicEvent() {
            /**
             * Shares its fields with CustomErrorEvent. Only the type and this label separate a
             * validation result from an error, so keep the two labels distinct.
             */
            override val name: String
                get() = "CustomValidationEvent"
        }
    }

    /**
     * The response triggered from a request to the [MainViewModel]
     */
    data class EventResponse(
        val route: Route?,
        val dynamicRoute: String?,
        val dynamicUiDesc: DynamicUiDesc?,
        val data: Map<PropertyPath, TypedValue>,
        val effects: List<MainEffect>?,
        val navBack: Boolean,
        val redo: Boolean
    ): MainEvent()
}
