/*
 * Actions a presenter requests: close the screen, or show an optional error message.
 */
package app.planner.action

sealed class PresenterAction {
    object Close : PresenterAction()
    class ShowError(val message: String?) : PresenterAction()
}
