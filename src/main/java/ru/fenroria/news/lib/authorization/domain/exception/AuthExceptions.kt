package ru.fenroria.news.lib.authorization.domain.exception

/** The server's own message, shown as it is. */
class ApiMessageException(message: String) : Exception(message)

class UserBlockedException : Exception()

class UserNotExistsException : Exception()

class WrongCredentialsException : Exception()

/** The SMS code is not the one sent. */
class WrongCodeException : Exception()

/** The backend refused a call that needs a session (HTTP 401). */
class AuthorizationRequiredException : Exception()
