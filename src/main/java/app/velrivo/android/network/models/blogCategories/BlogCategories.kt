package app.velrivo.android.network.models.blogCategories

/** The blog's categories. */
class BlogCategories : ArrayList<BlogCategoriesItem>()
