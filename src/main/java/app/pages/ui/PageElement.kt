package app.pages.ui

/** A label box of a page detail. */
class PageElement(val id: String, val title: String)
