package unnamed

import io.reactivex.Single

/** Where a link to the site leads. */
sealed class ResolvedLink

/** A news item of a region: https://host/<regionId>/news/<recordId>. */
class DetailsResolvedLink(val recordId: String, val regionId: String?) : ResolvedLink()

/** A news item under its old id, without a region: https://host/news/<oldId>. */
class DetailsByOldIdResolvedLink(val oldId: String) : ResolvedLink()

/** Any other page of the site. */
class OtherResolvedLink(val url: String) : ResolvedLink()

/** Turns a link to the site into the news it points at. */
class ResolveNewsLinkInteractor {

    fun resolveLink(url: String): Single<ResolvedLink> = Single.fromCallable {
        val details = Regex("/(\\d+)/news/(\\d+)").find(url)
        val oldId = Regex("/news/(\\d+)").find(url)
        when {
            details != null -> DetailsResolvedLink(details.groupValues[2], details.groupValues[1])
            oldId != null -> DetailsByOldIdResolvedLink(oldId.groupValues[1])
            else -> OtherResolvedLink(url)
        }
    }
}
