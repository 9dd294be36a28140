package unnamed

/** Turns a link to the site into the news it points at. */
class ResolveNewsLinkInteractor
