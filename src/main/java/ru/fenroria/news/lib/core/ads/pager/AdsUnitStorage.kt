package ru.fenroria.news.lib.core.ads.pager

/** The ad units shown inside an article (none are configured). */
class AdsUnitStorage
