package unnamed

/**
 * The resource classes as the profile screens name them.
 */
typealias IdResources2 = R.id
typealias LayoutResources3 = R.layout
typealias MenuResources3 = R.menu
typealias StringResources2 = R.string
typealias DrawableResources2 = R.drawable
typealias ColorResources = R.color
typealias DimenResources = R.dimen
