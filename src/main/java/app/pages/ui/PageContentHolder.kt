/*
 * Plain mutable holder; the heading, both content blocks and the link block all start null.
 */
package app.pages.ui

import app.pages.content.ContentBlock
import app.pages.content.LinkBlock

class PageContentHolder {
    var heading: String? = null
    var firstBlock: ContentBlock? = null
    var secondBlock: ContentBlock? = null
    var linkBlock: LinkBlock? = null
}
