package com.valnotia.matkachartsapp.Wallet

import com.valnotia.matkachartsapp.Utils.BaseActivity

// Screens of the larger program that the dashboard opens. Here they only open: their content is not part of this code.
class Add_Cash : BaseActivity()
class Wallet : BaseActivity()
class Withdraw_Cash : BaseActivity()
