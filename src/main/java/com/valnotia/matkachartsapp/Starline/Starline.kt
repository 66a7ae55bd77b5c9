package com.valnotia.matkachartsapp.Starline

import com.valnotia.matkachartsapp.Utils.BaseActivity

// Screens of the larger program that the dashboard opens. Here they only open: their content is not part of this code.
class Starline : BaseActivity()
