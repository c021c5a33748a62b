/*
 * Builds an incident ticket from device, SIM, network and cell readings plus the user's choices,
 * and submits it through the framework. sendReport fills the ticket synchronously, then control
 * passes through two asynchronous steps. The IP geolocation callback sets the external IP, ISP and
 * country code, or nulls on error, then calls getGeocodeAndSendTicket. Its geocode callback may
 * overwrite the country code before sendTicket submits the ticket. The ticket lives in a field so
 * these callbacks, which run after sendReport returns, can reach it.
 */
package qosi.fr.usingqosiframework.report;

import android.content.Context;
import android.location.Location;
import android.telephony.CellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.Date;

import qosi.fr.usingqosiframework.report.json.ReportModel;

import qosiframework.Database.room.Entities.QSIncidentTicket;
import qosiframework.QOSI;
import qosiframework.SystemMetrics.QSSystemMetricsManager;
import qosiframework.TestModule.Interfaces.ICompletionHandler;
import qosiframework.TestModule.Model.Exceptions.QSGenericException;
import qosiframework.TestModule.Model.Exceptions.QSTestError;
import qosiframework.TestModule.Model.LocationType;
import qosiframework.TestModule.Model.QSIPGeoloc;
import qosiframework.TestModule.Model.QSLocationPlace;
import qosiframework.TestModule.Model.QSNetworkFamily;
import qosiframework.TestModule.Model.QSNetworkTechno;
import qosiframework.Webservices.APIServices.IApiCompletionHandler;
import qosiframework.Webservices.QSApiError;

import timber.log.Timber;

public class ReportService {

    String externalIp = null;
    String ispIp = null;
    String countryCode = null;
    /**
     * Shared with the callbacks below. Each sendReport call replaces it, so callbacks still
     * pending from an earlier call act on the newest ticket.
     */
    QSIncidentTicket ticket = null;

    /**
     * reportTime and data are dereferenced, so they must be non-null. lat and lng must also be
     * non-null, because they are unboxed to double when passed to getGeocodeAndSendTicket.
     */
    public void sendReport(Context context , ReportModel.ReportData data , Date reportTime , LocationType locationType , String locationText , Double lat , Double lng , String comment) {

        Timber.d("inside sendreport");

        final long reportTimeMillis = reportTime.getTime();

        try {

            final QSSystemMetricsManager systemMetricsManager = QSSystemMetricsManager.getInstance(context);

            // Each reading comes back as an Object and is turned into a String only when non-null,
            // so a missing reading stays null on the ticket instead of becoming the text "null".
            Object sim_operator = systemMetricsManager.getQsDeviceData().getTelephonyManagerSimOperator();
            final String simCode = sim_operator != null ? sim_operator.toString() : null;

            Object sim_operator_iso = systemMetricsManager.getQsDeviceData().getTelephonyManagerSimCountryIso();
            final String simCountryCode = sim_operator_iso != null ? sim_operator_iso.toString() : null;

            Object sim_operator_name = systemMetricsManager.getQsDeviceData().getTelephonyManagerSimOperatorName();
            final String simServiceProviderName = sim_operator_name != null ? sim_operator_name.toString() : null;

            Object o_mnc = systemMetricsManager.getQsDeviceData().getTelephonyManagerNetworkOperator();
            final String networkMobileName = o_mnc != null ? o_mnc.toString() : null;

            final Boolean networkMobileIsRoaming = systemMetricsManager.getQsNetworkData().getNetworkIsRoaming();


            Object o_apn = systemMetricsManager.getQsNetworkData().getNetworkExtraInfo();
            final String cellularAPN = o_apn != null ? o_apn.toString() : null;


            // Network family and technology come back untyped and are cast to the framework enums
            // that the ticket stores.
            final QSNetworkFamily qsNetworkType = (QSNetworkFamily) systemMetricsManager.getQsNetworkData().getType();
            final QSNetworkTechno networkTechno = (QSNetworkTechno) systemMetricsManager.getQsNetworkData().getTechno();

            final String appVersion = QOSI.getAppVersionName();



            // Only a GsmCellLocation has a cid and lac; any other type, such as a CDMA one, counts as
            // none. Without a location, both cid and lac are sent as "-" rather than null.
            final CellLocation anyCellLocation = systemMetricsManager.getQsCellularData().getCellLocation();
            final GsmCellLocation cellLocation = anyCellLocation instanceof GsmCellLocation ? (GsmCellLocation) anyCellLocation : null;
            final String lac;
            final String cid;
            if (cellLocation != null) {
                cid = String.valueOf(cellLocation.getCid());
                lac = String.valueOf(cellLocation.getLac());
            } else {
                cid = "-";
                lac = "-";
            }

            final long systemTimeMillis = System.currentTimeMillis();
            // A ticket submitted more than 30 minutes after the incident is delayed
            final long delay = systemTimeMillis - reportTimeMillis;
            // The limit is 30 * 60 * 1000 = 1,800,000 ms and the test is strict. An incident at
            // 10:00 submitted at 10:45 gives 2,700,000 ms, so it is delayed; one submitted at
            // exactly 10:30 is not.
            final boolean isDelayed = delay > 30 * 60 * 1000;

            ticket = new QSIncidentTicket();
            ticket.setDateTime(reportTime);
            // Reuses systemTimeMillis so the stored submit time and the delay check agree.
            ticket.setSubmitDatetime(new Date(systemTimeMillis));
            ticket.setAppVersion(appVersion);
            ticket.setCellularApn(cellularAPN);
            ticket.setCellularCid(cid);
            ticket.setCellularLac(lac);
            ticket.setDelayedTicket(isDelayed);
            ticket.setIdQSIncident(data.id);
            ticket.setSimMccmnc(simCode);
            ticket.setSimCountryCode(simCountryCode);
            ticket.setSimServiceProviderName(simServiceProviderName);
            ticket.setNetworkType(qsNetworkType);
            ticket.setNetworkTechno(networkTechno);
            ticket.setLocationLatitude(lat);
            ticket.setLocationLongitude(lng);
            ticket.setUserLocationType(locationType);
            ticket.setUserComment(comment);
            ticket.setUserAddress(locationText);

            // Both branches continue to getGeocodeAndSendTicket, so a geolocation failure only
            // leaves the three network fields null and the ticket is still sent.
            QOSI.requestIpGeoloc(new ICompletionHandler<QSIPGeoloc>() {
                @Override
                public void onSuccess(QSIPGeoloc data) {

                    ticket.setNetworkExternalIp(data.getExternalIP());
                    ticket.setNetworkIspIp(data.getIsp());
                    // Provisional; a successful geocode in getGeocodeAndSendTicket replaces it.
                    ticket.setLocationCountryCode(data.getCountryCode());
                    getGeocodeAndSendTicket(systemMetricsManager , lat , lng);
                }

                @Override
                public void onError(QSTestError error, String message, Object data) {

                    Timber.d("unable to get geoip data");

                    ticket.setNetworkExternalIp(null);
                    ticket.setNetworkIspIp(null);
                    ticket.setLocationCountryCode(null);
                    getGeocodeAndSendTicket(systemMetricsManager , lat , lng);
                }
            });


        } catch (QSGenericException e) {
            // Reached if any call in the try throws QSGenericException. The error is only printed,
            // and nothing is sent if it happens before requestIpGeoloc.
            e.printStackTrace();
        }

    }

    /**
     * Last step of the chain. The server's result is only logged and there is no retry, so a
     * failed send leaves just the error log line.
     */
    private void sendTicket(QSIncidentTicket ticket)  {

        Timber.d("will send ticket " + ticket.toString());

        QOSI.sendIncidentTicket(ticket, new IApiCompletionHandler<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                Timber.d("successfully sent ticket");
            }

            @Override
            public void onError(QSApiError error, String message, Object data) {
                Timber.e("error " + message);
            }
        });
    }


    /**
     * Reverse-geocodes the user's coordinates. A found place sets the ticket's country code, and
     * either outcome then sends the ticket, so sending does not depend on geocoding succeeding.
     */
    private void getGeocodeAndSendTicket(QSSystemMetricsManager systemMetricsManager, double latitude, double longitude) {
        final Location loc = new Location("");
        loc.setLatitude(latitude);
        loc.setLongitude(longitude);

        systemMetricsManager.geocode(loc, new ICompletionHandler<QSLocationPlace>() {
            @Override
            public void onSuccess(QSLocationPlace data) {
                ticket.setLocationCountryCode(data.getCountryCode());
                sendTicket(ticket);
            }

            @Override
            public void onError(QSTestError error, String message, Object data) {
                // Keeps the country code from IP geolocation, or null if that failed too.
                sendTicket(ticket);
            }
        });
    }

}
