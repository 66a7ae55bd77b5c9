package com.valnotia.matkachartsapp.SideBarActivity

import com.valnotia.matkachartsapp.Utils.BaseActivity

// Screens of the larger program that the dashboard opens. Here they only open: their content is not part of this code.
class Chang_Password : BaseActivity()
class ContactUs : BaseActivity()
class Enquiry : BaseActivity()
class GameRates : BaseActivity()
class HowToPlay : BaseActivity()
class MyProfile : BaseActivity()
class Notice : BaseActivity()
