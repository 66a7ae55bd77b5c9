package com.valnotia.matkachartsapp.Game.Model

/**
 * One banner: the image address and the address a tap opens.
 */
data class ImageSliderModel(val banner: String, val redirect_link: String)
