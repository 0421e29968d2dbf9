package com.fyber.fairbid.ads.banner

import com.fyber.fairbid.ads.RequestFailure

/**
 * Represents an error of a banner ad.
 *
 * @property errorMessage A message describing what went wrong.
 * @property failure The kind of request failure, if any.
 */
data class BannerError(
    val errorMessage: String?,
    val failure: RequestFailure?
)
