/*
 * Parcelable pair of 3-D Secure flags, enabled by default and with challenge not requested.
 */
package com.pelvinex.checkout;

import android.os.Parcel;
import android.os.Parcelable;

public class ThreeDSSetup implements Parcelable {
   private boolean enabled = true;

   private boolean challengeRequested = false;

   public ThreeDSSetup() {
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // Each flag is written as one byte, and the Parcel constructor must read them in this same
      // order.
      parcel.writeByte((byte)(this.enabled ? 1 : 0));
      parcel.writeByte((byte)(this.challengeRequested ? 1 : 0));
   }

   public static final Creator<ThreeDSSetup> CREATOR = new Creator<ThreeDSSetup>() {
      @Override
      public ThreeDSSetup createFromParcel(Parcel parcel) {
         return new ThreeDSSetup(parcel);
      }

      @Override
      public ThreeDSSetup[] newArray(int size) {
         ThreeDSSetup[] array = new ThreeDSSetup[size];
         return array;
      }
   };

   private ThreeDSSetup(Parcel parcel) {
      // Only a byte of 1 counts as true, which matches the 1 and 0 bytes written above.
      this.enabled = parcel.readByte() == 1;
      this.challengeRequested = parcel.readByte() == 1;
   }
}
