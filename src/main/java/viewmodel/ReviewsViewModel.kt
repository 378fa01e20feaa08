/*
 * Backs a review list and review submission: a Pager creates ReviewsPagingSource instances from
 * the repository and the current text and params, while ratingResult and submitResult carry
 * one-off results.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.velrivo.android.network.models.reviewRating.ReviewRatingData
import app.velrivo.android.network.models.submitReview.SubmitReviewData
import paging.ReviewsPagingSource
import j6.ReviewRepository
import result.ApiResult

import java.util.HashMap

class ReviewsViewModel(val repository: ReviewRepository) : ViewModel() {
    var reviewText: String = ""
    /**
     * Values may be null; a changed map applies only once the pager creates a new source, for
     * example on refresh.
     */
    var requestParams: HashMap<String, Any?> = hashMapOf()
    // Each new paging source reads the current text and params.
    // viewModelScope is cancelled when this ViewModel is cleared.
    val uiState = Pager(PagingConfig(pageSize = 20)) { ReviewsPagingSource(repository, reviewText, requestParams) }
        .flow.cachedIn(viewModelScope)
    val ratingResult = MutableLiveData<ApiResult<ReviewRatingData>>()
    val submitResult = MutableLiveData<ApiResult<SubmitReviewData>>()
}
