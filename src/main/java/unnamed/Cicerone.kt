package unnamed

/** The navigation library's classes under the names the code uses. */
typealias Cicerone = com.github.terrakok.cicerone.Cicerone<Router>
typealias Router = com.github.terrakok.cicerone.Router
typealias NavigatorHolder = com.github.terrakok.cicerone.NavigatorHolder
typealias CommandApplier = com.github.terrakok.cicerone.Navigator
typealias NavigatorCommand = com.github.terrakok.cicerone.Command
typealias ShowScreenCommand = com.github.terrakok.cicerone.Replace
typealias FinishCommand = com.github.terrakok.cicerone.Back
typealias Screen = com.github.terrakok.cicerone.Screen
typealias FragmentScreen = com.github.terrakok.cicerone.androidx.FragmentScreen
typealias AppNavigator = com.github.terrakok.cicerone.androidx.AppNavigator
