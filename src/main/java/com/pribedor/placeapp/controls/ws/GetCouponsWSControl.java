/*
 * Requests the coupons of one place over SOAP and turns the reply into Coupon objects. getCoupons
 * writes the place id and country into an envelope that uses a default namespace instead of the
 * tem prefix, then passes it to fetch under the GET_COUPON flag. parseCoupons is an instance
 * method that reads the reply text and builds one Coupon per result element.
 */
package com.pribedor.placeapp.controls.ws;

import android.content.Context;
import android.util.Log;

import com.pribedor.placeapp.listeners.WebServiceCommunicatorListener;
import com.pribedor.placeapp.objects.Coupon;
import com.pribedor.placeapp.utils.WebServiceCommunicator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetCouponsWSControl extends BaseWSControlImpl{


    public GetCouponsWSControl(Context context, WebServiceCommunicatorListener listener) {
        super(context, listener);
    }

    /**
     * The long placeId is written into the XML as its decimal text, so 42 becomes
     * <theFunspotId>42</theFunspotId>. The method returns true without checking the outcome of
     * fetch.
     */
    public boolean getCoupons(long placeId, String country) {
        String okeyPool = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><PlaceApplicationGetCoupon xmlns=\"http://tempuri.org/\"><theFunspotId>"
                +placeId+"</theFunspotId><country>"+country+"</country></PlaceApplicationGetCoupon></soap:Body></soap:Envelope>";
        Log.e("aaa", okeyPool);
        fetch(WebServiceCommunicator.WebServiceFlag.GET_COUPON, okeyPool);
        return true;
    }

    /**
     * Returns an empty list, not null, when getDomElement gives no Document. Callers can therefore
     * loop over the result without a null check. Both dates are converted by the inherited
     * getSOAPDateLong, and the other fields are copied as text.
     */
    public ArrayList<Coupon> parseCoupons(String response){
        ArrayList<Coupon> coupons = new ArrayList<Coupon>();
        Document doc = getDomElement(response);
        if (doc != null) {
            NodeList itens = doc
                    .getElementsByTagName("result");
            for (int i=0; i<itens.getLength(); i++){
                Node place = itens.item(i);
                NodeList values = place.getChildNodes();
                Coupon coupon = new Coupon();
                for(int j = 0; j<values.getLength();j++){
                    Node item = values.item(j);
                    String value = item.getTextContent();
                    if (item.getNodeName().equals("CouponId")) {
                        // Any exception from parsing the id is caught and dropped. A coupon whose
                        // CouponId is not a number is still added to the list, but setID is never
                        // called for it.
                        try {
                            coupon.setID(Long.parseLong(value));
                        }catch (Exception e){}
                    }else if (item.getNodeName().equals("CouponText")){
                        coupon.setText(value);
                    }else if (item.getNodeName().equals("CouponDateStart")){
                        coupon.setStartDate(getSOAPDateLong(value));
                    }else if (item.getNodeName().equals("CouponDateEnd")){
                        coupon.setEndDate(getSOAPDateLong(value));
                    }else if (item.getNodeName().equals("CouponPhoto")){
                        coupon.setPhoto(value);
                    }else if (item.getNodeName().equals("CouponTitle")){
                        coupon.setTitle(value);
                    }
                }
                coupons.add(coupon);
            }
            return coupons;

        }
        else {
            return coupons;
        }
    }
}
