package unnamed

import io.reactivex.Single
import org.json.JSONObject

/** A user's public profile; the own one also has about, birthday and gender. */
data class UserProfile(
    val id: Long,
    val username: String,
    val avatarUrl: String,
    val about: String = "",
    val birthday: String = "",
    val gender: Int = -1,
    val avatarType: Int = 0
) {
    constructor(json: JSONObject) : this(json.getLong("id"), json.getString("username"), json.optString("avatarUrl"),
        json.optString("about"), json.optString("birthday"), json.optInt("gender", -1), json.optInt("avatarType"))
}

/**
 * The signed-in user's profile, as the screens ask about it: the own profile is kept once loaded.
 */
class ProfileFacade(private val api: ProfileApi) {

    private var cached: UserProfile? = null

    fun getUserProfile(forcedUpdate: Boolean): Single<UserProfile> = cached?.takeIf { !forcedUpdate }?.let { Single.just(it) }
        ?: api.get("/profile").map { UserProfile(it).also { profile -> cached = profile } }

    fun getUserProfile(userId: Long): Single<UserProfile> = api.get("/profile/$userId").map { UserProfile(it) }

    fun clearUserProfile(): Single<Boolean> = Single.fromCallable { cached = null; true }
}
