package ru.fenroria.news.lib.core.entity

import moxy.viewstate.strategy.AddToEndSingleStrategy

/** Keeps the latest command of each tag for the next view. */
class CustomViewStateStrategy : AddToEndSingleStrategy()
