package app.pages.model

/** A link of a page detail's link row. */
class PageItem(var id: String? = null, var title: String? = null)
