/*
 * Fetches blog categories for a slug and posts them to CustomPageViewModel.customPagesResult.
 */
package viewmodel

class GetBlogCategoriesCoroutine(
    private val viewModel: CustomPageViewModel, private val slug: String
) {
    suspend fun run() {
        viewModel.customPagesResult.setValue(
            viewModel.repository.getBlogCategories(slug)
        )
    }
}
