package ru.fenroria.news.lib.core.moxy

typealias MoxyFragment = moxy.MvpAppCompatFragment
