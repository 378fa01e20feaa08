/*
 * Fetches custom category pages for a slug and publishes them on
 * CategoryViewModel.customPagesResult.
 */
package viewmodel

class GetCustomCategoriesCoroutine(
    private val viewModel: CategoryViewModel, private val slug: String
) {
    suspend fun run() {
        viewModel.customPagesResult.setValue(
            viewModel.repository.getCustomCategoryPages(slug)
        )
    }
}
