package app.velrivo.android.network.models.postDetailResponse

/** WordPress posts, as the posts endpoint returns them. */
class PostDetailResponse : ArrayList<PostDetailResponseItem>()
