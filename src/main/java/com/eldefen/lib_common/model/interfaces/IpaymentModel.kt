package com.eldefen.lib_common.model.interfaces

/** A payment method of the user (PayPal, cheque, bank). */
interface IpaymentModel
