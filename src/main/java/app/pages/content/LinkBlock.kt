package app.pages.content

/** The link block of a page. */
class LinkBlock
