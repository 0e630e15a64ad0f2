package com.pelvitro.iu.deeplink

import arrow.core.Either
import com.pelvitro.iu.helpers.DefaultError
import com.pelvitro.iu.helpers.mapRight
import com.pelvitro.iu.system.SystemDaoNew
import javax.inject.Inject
import javax.inject.Singleton
import rx.Observable

/**
 * Checks with the API that a deep link names a system it serves.
 */
@Singleton
class DeeplinkDao @Inject constructor(private val systemDao: SystemDaoNew) {

    /**
     * The name of the system that [systemName] names (by name or abbreviation).
     */
    fun validateSystem(systemName: String): Observable<Either<DefaultError, String>> =
            systemDao.getSystemByName(systemName).mapRight { it.name }
}
