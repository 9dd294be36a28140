package unnamed

import android.util.Base64
import io.reactivex.Single
import java.io.File
import org.json.JSONObject

/** A user's public profile; the own one also has about, birthday and gender (0 = male, 1 = female, -1 = unknown). */
data class UserProfile(
    val id: Long,
    val username: String,
    val avatarUrl: String,
    val about: String = "",
    val birthday: String = "",
    val gender: Int = -1,
    val avatarType: Int = 0,
    val nameStyle: Int = 0
) {
    constructor(json: JSONObject) : this(json.getLong("id"), json.getString("username"), json.optString("avatarUrl"),
        json.optString("about"), json.optString("birthday"), json.optInt("gender", -1), json.optInt("avatarType"), json.optInt("nameStyle"))

    val name get() = username

    /** A guest's profile has no id. */
    fun isEmpty() = id == 0L

    /** The own profile as it is being edited. */
    class Builder {
        private var profile = UserProfile(0, "", "")
        var username = ""
        var about = ""
        var birthday = ""
        var avatarUrl = ""
        var gender = Gender.UNKNOWN

        fun apply(p: UserProfile): Builder {
            profile = p
            username = p.username
            about = p.about
            birthday = p.birthday
            avatarUrl = p.avatarUrl
            gender = Gender.values().getOrNull(p.gender) ?: Gender.UNKNOWN
            return this
        }

        fun build() = profile.copy(username = username, about = about, birthday = birthday, avatarUrl = avatarUrl,
            gender = if (gender == Gender.UNKNOWN) -1 else gender.ordinal)
    }
}

enum class Gender { MALE, FEMALE, UNKNOWN }

/**
 * The signed-in user's profile, as the screens ask about it: the own profile is kept once loaded.
 */
class ProfileFacade(private val api: ProfileApi) {

    private var cached: UserProfile? = null

    fun getUserProfile(forcedUpdate: Boolean): Single<UserProfile> = cached?.takeIf { !forcedUpdate }?.let { Single.just(it) }
        ?: api.get("/profile").map { UserProfile(it).also { profile -> cached = profile } }

    fun getUserProfile(userId: Long): Single<UserProfile> = api.get("/profile/$userId").map { UserProfile(it) }

    fun clearUserProfile(): Single<Boolean> = Single.fromCallable { cached = null; true }

    /** Saves the own profile with the picked avatar file, if any, sent as a data URL. */
    fun updateUserProfile(profile: UserProfile, avatarFile: String?): Single<Boolean> {
        val avatar = avatarFile?.let { "data:image/jpeg;base64," + Base64.encodeToString(File(it).readBytes(), Base64.NO_WRAP) }
        return api.post("/profile", "username" to profile.username, "about" to profile.about, "birthday" to profile.birthday,
            "gender" to profile.gender, "avatarUrl" to (avatar ?: profile.avatarUrl)).map { cached = UserProfile(it); true }
    }
}
