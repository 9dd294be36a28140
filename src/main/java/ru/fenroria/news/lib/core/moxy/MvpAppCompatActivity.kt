package ru.fenroria.news.lib.core.moxy

typealias MvpAppCompatActivity = moxy.MvpAppCompatActivity
