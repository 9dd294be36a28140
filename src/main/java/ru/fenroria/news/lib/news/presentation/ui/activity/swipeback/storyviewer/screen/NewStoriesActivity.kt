package ru.fenroria.news.lib.news.presentation.ui.activity.swipeback.storyviewer.screen

import androidx.appcompat.app.AppCompatActivity

/** The stories: pages through StoryDisplayFragment. */
class NewStoriesActivity : AppCompatActivity()
