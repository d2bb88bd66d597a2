package com.ixnonor.crafts.fragment.newTracking.model

/** Answer of the stories feed: home.stories[].pages[].texts[]. Defaults stand for absent fields. */
data class Base(val home: Home? = null)

data class Home(val stories: List<Story>? = null)

data class Story(val pages: List<Page> = emptyList())

data class Page(
    val topImageUrl: String? = null,
    val bottomImageUrl: String? = null,
    val backgroundColor: String? = null,
    val texts: List<Text> = emptyList()
)

data class Text(val text: String? = null, val bold: Boolean = false)
