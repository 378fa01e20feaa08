package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.velrivo.android.network.models.reviewRating.ReviewRatingData
import app.velrivo.android.network.models.submitReview.SubmitReviewData
import paging.ReviewsPagingSource
import j6.ReviewRepository
import result.ApiResult

import java.util.HashMap

class ReviewsViewModel(val repository: ReviewRepository) : ViewModel() {
    var reviewText: String = ""
    /**
     * The factory below reads reviewText and requestParams each time it builds a paging source, so
     * set them before the next one is created.
     */
    var requestParams: HashMap<String, Any?> = hashMapOf()
    val uiState = run {
        val config = n4.z1_2()
        // Each new paging source reads the current text and params
        val pagingSourceFactory = { ReviewsPagingSource(repository, reviewText, requestParams) }
        val fetcher = n4.b1_2(
            if (pagingSourceFactory is n4.w2_2) n4.x1_2(pagingSourceFactory)
            else n4.y1_2(pagingSourceFactory, null),
            null,
            config
        )
        // viewModelScope is cancelled when this ViewModel is cleared.
        n4.l_2.a(fetcher.f, viewModelScope)
    }
    val ratingResult = MutableLiveData<ApiResult<ReviewRatingData>>()
    val submitResult = MutableLiveData<ApiResult<SubmitReviewData>>()
}
