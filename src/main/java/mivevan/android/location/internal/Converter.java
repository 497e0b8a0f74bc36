/*
 * Turns an MtopLocationInfoBean from the reverse-geocoding call into a LocationVO, filling a few
 * null text fields first and parsing the string coordinates into doubles.
 */
package mivevan.android.location.internal;

import mivevan.android.location.LocationVO;

public final class Converter {
    private Converter() {

    }

    public static LocationVO convert(MtopLocationInfoBean locationInfo) {
        // Defaults are written into the input bean itself, so the caller's bean changes too;
        // cityName is made non-null before detail copies it, so a missing detail becomes the city
        // name or an empty string.
        if (locationInfo.getCityName() == null) {
            locationInfo.setCityName("");
        }
        if (locationInfo.getDetail() == null) {
            locationInfo.setDetail(locationInfo.getCityName());
        }
        if (locationInfo.getCountry() == null) {
            locationInfo.setCountry("");
        }
        LocationVO location = new LocationVO();
        location.setProvider(locationInfo.getSource());
        location.setAddress(locationInfo.getDetail());
        location.setIataCode(locationInfo.getIataCode());
        location.setCountry(locationInfo.getCountry());
        location.setProvince(locationInfo.getProvince());
        location.setCity(locationInfo.getCityName());
        location.setFullCityName(locationInfo.getFullCityName());
        location.setCityCode(locationInfo.getCityCode());
        location.setDistrict(locationInfo.getDistrict());

        double latitude = 0;
        double longitude = 0;
        // Both parse calls share one try: a bad or null latitude leaves both values at 0, while a
        // good latitude with a bad longtitude keeps the latitude and leaves longitude at 0.
        try {
            latitude = Double.parseDouble(locationInfo.getLatitude());
            longitude = Double.parseDouble(locationInfo.getLongtitude());
        } catch (Exception e) {
        }
        location.setLatitude(latitude);
        location.setLongtitude(longitude);
        location.setLongitude(longitude);
        location.setPois(locationInfo.getPois());
        location.setAois(locationInfo.getAois());
        return location;
    }
}
