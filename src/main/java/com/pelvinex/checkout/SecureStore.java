package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.AbstractCollection;
import java.util.EnumSet;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONObject;

/// <summary>
///   Stores serializable values in a private file, optionally encrypted
///   and guarded by fingerprint authentication.
/// </summary>
final class SecureStore
    implements FingerprintDialog.CancelListener
{

    /// <summary>
    ///   A handler for the result of retrieving a Serializable object from 
    ///   secure storage.
    /// </summary>
    interface ResultCallback2
    {
        void onResult(Object result);
    }

    /// <summary>
    ///   A Serialized <see cref="JSONObject"/>.
    /// </summary>
    static final class SerializableJsonObject
            implements Serializable
    {
        private transient JSONObject object;

        /// <summary>
        ///   Gets the JSON object.
        /// </summary>
        public final JSONObject getObject()
        {
            return object;
        }

        /// <summary>
        ///   Initializes a new instance of <see cref="SerializableJsonObject"/>.
        /// </summary>
        /// <param name="object">
        ///   The <see cref="JSONObject"/> to be serialized.
        /// </param>
        public SerializableJsonObject(JSONObject object)
        {
            this.object = object;
        }

        private void writeObject(ObjectOutputStream s) throws IOException
        {
            s.defaultWriteObject();
            s.writeUTF(object.toString());
        }

        private void readObject(java.io.ObjectInputStream s) throws IOException, ClassNotFoundException
        {
            s.defaultReadObject();
            try
            {
                // de-serialize from a string representation
                object = new JSONObject(s.readUTF());
            }
            catch (Exception e)
            {
                // a problem deserializing
            }
        }
    }

    /// <summary>
    ///   A Serialized <see cref="JSONArray"/>.
    /// </summary>
    static final class SerializableJsonArray
            implements Serializable
    {
        private transient JSONArray array;

        /// <summary>
        ///   Gets the JSON array.
        /// </summary>
        public final JSONArray getArray()
        {
            return array;
        }

        /// <summary>
        ///   Initializes a new instance of <see cref="SerializableJsonArray"/>.
        /// </summary>
        /// <param name="array">
        ///   The <see cref="JSONArray"/> to be serialized.
        /// </param>
        public SerializableJsonArray(JSONArray array)
        {
            this.array = array;
        }

        private void writeObject(ObjectOutputStream s) throws IOException
        {
            s.defaultWriteObject();
            s.writeUTF(array.toString());
        }

        private void readObject(java.io.ObjectInputStream s) throws IOException, ClassNotFoundException
        {
            s.defaultReadObject();
            try
            {
                // de-serialize from a string representation
                array = new JSONArray(s.readUTF());
            }
            catch (Exception e)
            {
                // a problem deserializing
            }
        }
    }

    private Context context;
    private Activity activity;
    private String fileName;
    private HashMap<String, SerializableState> entries;

    /// <summary>
    ///   Initializes a new instance of <see cref="SecureStore"/>.
    /// </summary>
    /// <param name="context">
    ///   The related <see cref="Context"/>.
    /// </param>
    /// <param name="fileName">
    ///   The file name for a secure store.
    /// </param>
    /// <remarks>
    ///   If the file cannot be read, the store starts empty.
    /// </remarks>
    /// <exception cref="KeyStoreException">
    ///   If the cipher helper cannot be initialized.
    /// </exception>
    public SecureStore(Context context, String fileName)
            throws IOException, KeyStoreException, NoSuchAlgorithmException,
            CertificateException, NoSuchPaddingException
    {
        this.context = context;
        cipher = new KeystoreHelper(context);
        this.fileName = fileName;

        try
        {
            FileInputStream fis = this.context.openFileInput(fileName);
            ObjectInputStream is = new ObjectInputStream(fis);
            
            // de-serialize from file
            this.entries = (HashMap<String, SerializableState>) is.readObject();
            is.close();
        }
        catch (Exception e)
        {
            this.entries = new HashMap<>();
        }
    }

    /// <summary>
    ///   Writes the entries to the store file in the background.
    /// </summary>
    final class FileWriteTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object[] params)
        {
            return writeToFile(params);
        }
        private Void writeToFile(Object[] params)
        {
            try
            {
                Serializable entries = (Serializable) params[0];
                FileOutputStream fos = SecureStore.this.context.openFileOutput((String) params[1], Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(entries);
                os.flush();
                os.close();
            }
            catch (IOException e)
            {
                // the store is left unwritten
            }
            return null;
        }
    }

    /// <summary>
    ///   Stores a serializable object to Secure Store.
    /// </summary>
    /// <param name="key">The unique key for this entry.</param>
    /// <param name="serializable">
    ///   The object to store, or null to remove the entry.
    /// </param>
    /// <param name="flags">The desired flags for the entry.</param>
    /// <param name="message">
    ///   A message to present to the user when a fingerprint is used 
    ///   to retrieve the object.
    /// </param>
    /// <exception cref="IOException">
    ///   If it is not possible to serialize the data stored.
    /// </exception>
    /// <exception cref="InvalidKeyException">
    ///   If it is not possible to use the underlying key in encryption.
    /// </exception>
    /// <exception cref="KeyStoreException">
    ///   If it is not possible to use the underlying key in encryption.
    /// </exception>
    /// <exception cref="NoSuchAlgorithmException">
    ///   If it is not possible to use the underlying key in encryption.
    /// </exception>
    /// <exception cref="NoSuchProviderException">
    ///   If it is not possible to use the underlying key in encryption.
    /// </exception>
    /// <exception cref="InvalidAlgorithmParameterException">
    ///   If it is not possible to use the underlying key in encryption.
    /// </exception>
    /// <exception cref="UnrecoverableEntryException">
    ///   When the underlying key cannot be recovered.
    /// </exception> 
    /// <remarks>
    ///   When a key is passed in with null for the serialized object, it is deleted.
    /// </remarks>
    public final void store(String key, Serializable serializable, EnumSet<StorageFlag> flags, String message) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, BadPaddingException, IllegalBlockSizeException
    {
        // if the value passed in is null, the entry is deleted
        if (serializable == null)
        {
            // remove our entry
            this.entries.remove(key);

            // and store the result
            new FileWriteTask().execute(new HashMap<>(this.entries), this.fileName);

            // done!
            return;
        }

        // initialize a new entry
        SerializableState entry = new SerializableState();
        entry.setLabel(message);
        entry.setFlags(flags); 
        // initialize the store with the object
        entry.setValue(serializable);

        // if authentication or encryption is required
        if (flags.contains(StorageFlag.REQUIRE_AUTHENTICATION) ||
            flags.contains(StorageFlag.ENCRYPTED))
        {
            // generate a serialized stream
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(boas);
            oos.writeObject(serializable);
            oos.flush();
            byte[] serializedResult = boas.toByteArray();
            oos.close();

            // encrypt the result 
            Pair result = cipher.encrypt(serializedResult);

            // wrap in base 64 encoding
            Pair<String, String> encoded = Pair.create(Base64.encodeToString((byte[]) result.first, 2), Base64.encodeToString((byte[]) result.second, 2));

            // update the entry value
            entry.setValue(encoded.first);
            // keep the second part of the cipher output as the description
            entry.setDescription(encoded.second);
        }

        // set the new entry
        entries.put(key, entry);

        // and store the result
        new FileWriteTask().execute(new HashMap<>(this.entries), this.fileName);
    }

    /// <summary>
    ///   Gets a serializable object from secure store.
    /// </summary>
    /// <param name="key">The unique key for this entry.</param>
    /// <param name="resultCallback">
    ///   A callback that receives the result in case of success,
    ///   and a `null` result in case of failure.
    /// </param>
    /// <remarks>
    ///   If an attempt is made to retrieve an entry which cannot be
    ///   read or decrypted, no exception is thrown, but the result is null.
    /// </remarks>
    public final void retrieve(String key, ResultCallback2 resultCallback)
    {
        try
        {
            // a reserved key returns a description of the device instead of a stored entry
            if (key.equalsIgnoreCase(decryptString(34, '\0', 10).intern()))
            {
                // generate an outer JSON object
                JSONObject result = new JSONObject();

                // generate the first JSON object in the device identifier array
                JSONObject deviceInfo = new JSONObject();
                deviceInfo.put(decryptString(72, '\u8ecd', 3).intern(), decryptString(75, '\uc575', 6).intern());
                // the value is the hardware serial number
                deviceInfo.put(decryptString(81, '\u8d0f', 5).intern(), Build.SERIAL);

                // generate a second JSON object in the device identifier array
                JSONObject field = new JSONObject();
                field.put(decryptString(72, '\u8ecd', 3).intern(), decryptString(86, '\u4495', 9).intern());
                // the value is read from the secure settings
                field.put(decryptString(81, '\u8d0f', 5).intern(), Settings.Secure.getString(context.getContentResolver(), decryptString(95, '\0', 10).intern()));

                // generate a 3rd JSON object in the device identifier array
                JSONObject field2 = new JSONObject();
                field2.put(decryptString(72, '\u8ecd', 3).intern(), decryptString(105, '\0', 4).intern());
                
                // if the permission is granted
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, decryptString(109, '\u4074', 35).intern()) == PackageManager.PERMISSION_GRANTED)
                {
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(decryptString(144, '\u0969', 5).intern());
                    
                    // add the device ID
                    field2.put(decryptString(81, '\u8d0f', 5).intern(), telephonyManager.getDeviceId());
                }

                // construct the collated array
                JSONArray array = new JSONArray();
                array.put(deviceInfo);
                array.put(field);
                array.put(field2);

                result.put(decryptString(149, '\uf6e6', 7).intern(), decryptString(156, '\0', 7).intern());
                // add the manufacturer
                result.put(decryptString(163, '\u83e8', 19).intern(), Build.MANUFACTURER);
                // add the OS version codename
                result.put(decryptString(182, '\ubfdb', 11).intern(), Build.VERSION.CODENAME);
                // add the OS SDK version
                result.put(decryptString(193, '\0', 14).intern(), Build.VERSION.SDK_INT);
                // add the app's package name
                result.put(decryptString(207, '\0', 7).intern(), this.context.getApplicationContext().getPackageName());
                result.put(decryptString(214, '\0', 10).intern(), 21);
                result.put(decryptString(224, '\0', 14).intern(), decryptString(238, '\u6ce8', 5).intern());
                // include the device identifier array
                result.put(decryptString(243, '\u05ba', 10).intern(), array);
                // add the device model
                result.put(decryptString(253, '\u4696', 15).intern(), Build.MODEL);
                // add whether fingerprint authentication is available
                result.put(decryptString(268, '\0', 16).intern(), this.isFingerprintReady());

                // send the results back
                resultCallback.onResult(result);
                return;
            }

            // lookup the entry by key
            SerializableState entry = entries.get(key);

            // if the entry cannot be found, simply return
            if (entry == null)
            {
                // entry could not be found, so return null
                resultCallback.onResult(null);
                return;
            }

            // get the result's flags
            AbstractCollection flags = entry.getFlags();

            // determine which flags are set
            boolean requireAuthentication = flags.contains(StorageFlag.REQUIRE_AUTHENTICATION);
            boolean encrypted = flags.contains(StorageFlag.ENCRYPTED);

            Object result;

            // a plain entry holds the object itself, otherwise the value needs to be decrypted
            if (!encrypted && !requireAuthentication)
            {
                result = entry.getValue();
            }
            else
            {
                // get the stored block as a text (ciphered) value
                String block = (String) entry.getValue();

                // get the second part needed to decrypt this block
                String iv = entry.getDescription();

                // recreate the binary values from the 'block' and 'iv' retrieved from the stored entry
                byte[] cipherText = Base64.decode(block, 2);
                byte[] initialization_vector = Base64.decode(iv, 2);

                // now decrypt the block
                byte[] serializedResult = cipher.decrypt(cipherText, initialization_vector);

                // turn this into a serialized stream
                ByteArrayInputStream bais = new ByteArrayInputStream(serializedResult);
                ObjectInputStream ois = new ObjectInputStream(bais);

                // and now de-serialize the value
                result = ois.readObject();
            }

            // if we need to authenticate for the serializable
            if (requireAuthentication && isFingerprintReady() && (android.os.Build.VERSION.SDK_INT >= 23))
            {
                // if no label was passed in, use a default one
                String message = TextUtils.isEmpty(entry.getLabel()) ?
                                        decryptString(44, '\0', 28).intern() : entry.getLabel();

                final Object value = result;

                // hand out the value only after a successful authentication
                FingerprintAuthenticator.AuthCallback listener = new FingerprintAuthenticator.AuthCallback() {

                    @Override
                    public final void onSuccess() {
                        try {
                            resultCallback.onResult(value);
                        }
                        catch (Exception e) {
                            resultCallback.onResult(null);
                        }
                    }

                    @Override
                    public final void onCancel() {
                        resultCallback.onResult(null);
                    }
                };
                
                // without an activity no dialog can be shown, so report a cancellation
                if (this.activity == null)
                {
                    listener.onCancel();
                    return;
                }
                // get the required hardware services 
                FingerprintManager manager = this.activity.getSystemService(FingerprintManager.class);
                // and show the fingerprint dialog with the message
                FingerprintAuthenticator authenticator = new FingerprintAuthenticator(this.activity, manager, listener, this);
                authenticator.showDialog(message);
            }
            else if (requireAuthentication && !isFingerprintReady())
            {
                // authentication is required but not available, so pass null
                resultCallback.onResult(null);
            }
            else // pass back the actual value
            {
                // otherwise, just return the result
                resultCallback.onResult(result);
            }
        } 
        catch (Exception e) 
        {
            // nothing could be retrieved for the serializable instance
            resultCallback.onResult(null);
        }
    }

    /// <summary>
    ///   Checks if the prerequisites for using a fingerprint are satisfied
    ///   for this device.
    /// </summary>
    private boolean isFingerprintReady()
    {
        // initialize a 'handle' to the required h/w or s/w components
        FingerprintManager manager = null;

        // get the required hardware services 
        if (Build.VERSION.SDK_INT >= 23) {
            manager = this.context.getSystemService(FingerprintManager.class);
        }
        // if this OS supports fingerprint access
        if (Build.VERSION.SDK_INT >= 23)
        {
            // the permission must have been granted
            if (this.context.checkSelfPermission(decryptString(0, '\0', 34).intern()) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
            // the device must have a fingerprint reader
            if (!manager.isHardwareDetected())
            {
                // it does not, return false
                return false;
            }
            // the user must have fingerprints enrolled
            if (!manager.hasEnrolledFingerprints())
            {
                // it does not, return false
                return false;
            }
            // otherwise, assume all is good!
            return true;
        }
        // not SDK enabled for Fingerprint access
        return false;
    }

    /// <summary>
    ///   Attaches the activity used to show the fingerprint dialog.
    /// </summary>
    public final void attachActivity(Activity activity)
    {
        this.activity = activity;
    }
    
    /// <summary>
    ///   Detaches the activity.
    /// </summary>
    public final void detachActivity()
    {
        this.activity = null;
    }

    private KeystoreHelper cipher;

    private static int rotationIndex;
    private static int rotationSeed = 1;
    private static long keyMultiplier = 2651644063485282475L;
    private static char[] keyChars = {};

    // decodes an obfuscated string from the key table, starting at the given offset
    private static String decryptString(final int size, final char key, final int nameLength)
    {
        rotationSeed = (rotationIndex + 57) % 128;
        char[] chars = new char[nameLength];
        int i = 0;
        while (i < nameLength)
        {
            int step = rotationSeed + 73;
            rotationIndex = step % 128;
            // the counters keep the step even, so the first scheme is the one used
            if (step % 2 == 0)
            {
                chars[i] = (char) (int) (keyChars[size + i] ^ i * keyMultiplier ^ key);
                i++;
            }
            else
            {
                chars[i] = (char) (int) ((keyChars[size >> i] - (i ^ keyMultiplier)) % key);
                i += 77;
            }
        }
        // and return the resulting character data as a string
        return new String(chars);
    }

}
