// Stand-in for the qosiframework SDK (not served by any registry): an incident ticket reported by the user.
package qosiframework.Database.room.Entities

import java.util.Date
import qosiframework.TestModule.Model.LocationType
import qosiframework.TestModule.Model.QSNetworkFamily
import qosiframework.TestModule.Model.QSNetworkTechno

class QSIncidentTicket {
    var idQSIncident: Int = 0
    var dateTime: Date? = null
    var submitDatetime: Date? = null
    var isDelayedTicket: Boolean = false
    var appVersion: String? = null
    var cellularApn: String? = null
    var cellularCid: String? = null
    var cellularLac: String? = null
    var simMccmnc: String? = null
    var simCountryCode: String? = null
    var simServiceProviderName: String? = null
    var networkType: QSNetworkFamily? = null
    var networkTechno: QSNetworkTechno? = null
    var networkExternalIp: String? = null
    var networkIspIp: String? = null
    var locationLatitude: Double? = null
    var locationLongitude: Double? = null
    var locationCountryCode: String? = null
    var userLocationType: LocationType? = null
    var userComment: String? = null
    var userAddress: String? = null
}
