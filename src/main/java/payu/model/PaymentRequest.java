/*
 * Holds an HTTP method, URL, body string and content type for one request, and can be written to
 * and rebuilt from an Android Parcel. The default constructor sets GET with a form-urlencoded
 * content type, while url and data start null.
 */
package payu.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentRequest implements Parcelable {

    public String method;
    public String url;
    public String data;

    public String contentType;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getContentType() {
        return contentType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.method);
        dest.writeString(this.url);
        dest.writeString(this.data);
        dest.writeString(this.contentType);
    }

    public PaymentRequest() {
        // Callers that post, such as the analytics sender, override the method. contentType has no
        // setter, so it changes only through the public field or a parcel.
        method = "GET";
        contentType = "application/x-www-form-urlencoded";
    }

    public PaymentRequest(Parcel in) {
        method = in.readString();
        url = in.readString();
        data = in.readString();
        contentType = in.readString();
    }

    public static final Parcelable.Creator<PaymentRequest> CREATOR = new Parcelable.Creator<PaymentRequest>() {
        @Override
        public PaymentRequest createFromParcel(Parcel source) {
            return new PaymentRequest(source);
        }

        @Override
        public PaymentRequest[] newArray(int size) {
            return new PaymentRequest[size];
        }
    };
}
