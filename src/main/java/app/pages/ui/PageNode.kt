/*
 * Mutable tree node for a page, holding text fields, a URL and optional child nodes.
 */
package app.pages.ui

class PageNode ()
{
    var title: String?= null
    var subtitle: String?= null
    var slug:String?= null
    var url:String? =null
    var children:List<PageNode>? =null
    val prefix:String=""
    var suffix:String =""
}
