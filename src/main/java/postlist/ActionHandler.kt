package postlist

/** Receives the product list's actions: 0 open, 1 add to the cart, 2 a new quantity, 3 the wishlist heart. */
fun interface ActionHandler {
    fun onItemAction(item: PostListValue, action: Int)
}
