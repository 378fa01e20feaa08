package app.pages.content

/** A content block of a page. */
class ContentBlock
