package app.merge.ui

/** The merged-app screen's header title and whether its menu sheet is on. */
class MergeScreenState(val text: String, val isEnabled: Boolean)
