/*
 * Adds push, pop, reset and route-query helpers to Jetpack Navigation's NavController, plus a
 * one-shot data channel built on each back-stack entry's SavedStateHandle. Data going forward is
 * written to the current entry before navigating, and the new screen reads it from its previous
 * entry with getObject. Results go the other way: setResult writes them to the previous entry, and
 * getResult or collectResult read them from the current one. Each reader removes the key after
 * delivering the value, so each value is consumed once.
 */
package com.im.halochat.extension

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController

fun NavController.reset(route: String) {
    // Returns early so that resetting to the screen already shown leaves the back stack untouched.
    if (currentBackStackEntry?.destination?.route == route) return

    navigate(route) {
        popUpTo(0) {
            inclusive = true
        }
        launchSingleTop = true
    }
}

fun NavController.getCurrentRoute(): String? =
    currentBackStackEntry?.destination?.route

fun NavController.push(route: String) {
    navigate(route) {
        launchSingleTop = true
    }
}

fun <T> NavController.pushWithObject(
    route: String,
    key: String,
    value: T
) {
    // The value is stored before navigate because afterwards currentBackStackEntry is the new
    // screen, which finds this entry as its previousBackStackEntry in getObject.
    currentBackStackEntry?.savedStateHandle?.set(key, value)

    navigate(route) {
        launchSingleTop = true
    }
}

// Callers name the map either values or objects; objects defaults to values.
fun NavController.pushWithObjects(
    route: String,
    values: Map<String, Any?> = emptyMap(),
    singleTop: Boolean = true,
    objects: Map<String, Any?> = values
) {
    currentBackStackEntry?.savedStateHandle?.apply {
        objects.forEach { (key, value) ->
            set(key, value)
        }
    }

    navigate(route) {
        launchSingleTop = singleTop
    }
}

fun <T> NavController.getObject(key: String): T? {
    val previousEntry = previousBackStackEntry ?: return null

    // Removing the key makes the read one-shot, so a second call returns null; a stored null also
    // returns null and cannot be told apart from a missing key.
    return previousEntry.savedStateHandle.get<T>(key)?.also {
        previousEntry.savedStateHandle.remove<T>(key)
    }
}

fun NavController.pop() {
    if (previousBackStackEntry != null) {
        popBackStack()
    }
}

fun NavController.popTo(
    route: String,
    inclusive: Boolean = false
) {
    if (previousBackStackEntry != null) {
        popBackStack(
            route = route,
            inclusive = inclusive
        )
    }
}

fun <T> NavController.setResult(
    route: String,
    key: String = "result",
    value: T,
    inclusive: Boolean = false
) {
    if (previousBackStackEntry != null) {
        // getBackStackEntry throws IllegalArgumentException when route is not on the back stack.
        getBackStackEntry(route).savedStateHandle.set<T>(key, value)
    }
}

fun <T> NavController.setResult(
    key: String = "result",
    value: T
) {
    // This pairs with getResult or collectResult, which read from the current entry, so the value
    // is delivered once the previous screen is current again.
    previousBackStackEntry
        ?.savedStateHandle
        ?.set(key, value)
}

fun <T> NavController.getResult(
    key: String = "result",
    onResult: (T) -> Unit
) {
    val entry = currentBackStackEntry ?: return
    entry.savedStateHandle.get<T>(key)?.let {
        onResult(it)
        entry.savedStateHandle.remove<T>(key)
    }
}

@Composable
fun <T> NavController.collectResult(
    key: String = "result",
    onResult: (T) -> Unit
) {
    LaunchedEffect(key) {
        val entry = currentBackStackEntry ?: return@LaunchedEffect

        // The flow starts with the null default, which is skipped; removing the key after onResult
        // stops the same result from being handled twice.
        entry.savedStateHandle.getStateFlow<T?>(key, null)
            .collect { value ->
                if (value != null) {
                    onResult(value)
                    entry.savedStateHandle.remove<T>(key)
                }
            }
    }
}

// The same operations with the NavController passed first.
@JvmName("getCurrentRouteOf")
fun getCurrentRoute(navController: NavController): String? = navController.getCurrentRoute()

@JvmName("pushOf")
fun push(navController: NavController, route: String) = navController.push(route)

@JvmName("pushWithObjectOf")
fun <T> pushWithObject(navController: NavController, route: String, key: String, value: T) =
    navController.pushWithObject(route, key, value)

fun pushWithObjects(navController: NavController, route: String, values: Map<String, Any?>) =
    navController.pushWithObjects(route, values)

@JvmName("getObjectOf")
fun <T> getObject(navController: NavController, key: String): T? = navController.getObject(key)

@JvmName("popOf")
fun pop(navController: NavController) = navController.pop()

@JvmName("popToOf")
fun popTo(navController: NavController, route: String, inclusive: Boolean = false) =
    navController.popTo(route, inclusive)
