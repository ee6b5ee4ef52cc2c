/*
 * Keeps the game's progress, unlocks, settings and high-score table as public fields and stores
 * them in the record store named "driftnpark". The sound setting sits alone in record 1 as one
 * byte, and toBytes packs every other field except index and newRecordStore into record 2. load
 * reads both records back, or, when the store holds fewer than two, first writes defaults through
 * resetDefaults and saveAll. toBytes and fromBytes must list the same fields in the same order
 * with the same types, since the byte stream carries no field tags.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData {

    public int totalScore = 0;
    public int bonus = 0;
    /**
     * Set by markDirty and saved in record 2 with the other fields.
     */
    public boolean modified;
    public boolean newGame;
    public byte playerCar;
    public byte difficulty;
    public byte unlockedNormalLevels;
    public int distance;
    public int maxDistance;
    public byte mode;
    public boolean introShown;
    public byte speedSetting;
    public boolean hasSave;
    public byte cameraSetting;
    public byte laneCount;
    public byte sfxSetting;
    public byte controlSetting;
    public byte trackSetting;
    /**
     * Package access, but saved in record 2 like the public fields.
     */
    boolean bonusActive;
    public byte level;
    public byte unlockedHardLevels;
    public byte lives;
    public int timeLimit;
    public int timeRemaining;
    public byte stageSetting;
    public byte rankSetting;
    public byte pace;
    public boolean firstDriftDone;
    public boolean cityTrackUnlocked;
    public boolean desertTrackUnlocked;
    public boolean snowTrackUnlocked;
    public boolean harborTrackUnlocked;
    public boolean mountainTrackUnlocked;
    public boolean sportsCarUnlocked;
    public boolean muscleCarUnlocked;
    public boolean truckUnlocked;
    public boolean vanUnlocked;
    public boolean jeepUnlocked;
    public boolean bikeUnlocked;
    public boolean policeCarUnlocked;
    public boolean taxiUnlocked;
    public boolean hasRecords;
    /**
     * Per-lane bytes. toBytes writes laneX.length as the count for both arrays, so laneY must be
     * at least as long as laneX.
     */
    public byte[] laneX;
    public byte[] laneY;
    /**
     * Derived value, rewritten from laneX.length on every save and read back on load to size both
     * arrays.
     */
    public byte recordCount;
    public byte rowSetting;
    public byte columnSetting;
    public int driftScore;
    public int parkScore;
    public int timeScore;
    public byte offsetSetting;
    public boolean extraFlag;
    public byte musicSetting;
    public boolean tipsEnabled;
    public boolean tutorialDone;
    /**
     * Not part of record 2; saveState writes it to record 1 as 1 for off and 0 for on.
     */
    public boolean soundEnabled;
    public boolean creditsSeen;
    public boolean normalMode;
    /**
     * Exactly ten names and ten scores are written and read with no stored length, so both arrays
     * need at least ten elements and no name may be null.
     */
    public String[] playerNames;
    public int[] playerScores;
    /**
     * Shared loop counter for the serialising loops; as a byte, it counts only up to 127.
     */
    public byte index = 0;
    /**
     * Set by saveState from the record count and read by writeRecord to choose between appending
     * and overwriting.
     */
    boolean newRecordStore;

    /**
     * Packs the fields as big-endian binary with DataOutputStream: an int takes 4 bytes, a byte or
     * boolean 1, and each name a 2-byte length plus its modified UTF-8 text. With five lanes and
     * the ten default names (46 characters in all), the result is nine ints (36), 25 booleans, 21
     * single bytes including the lane count, 10 lane bytes, 40 score bytes and 66 name bytes, 198
     * bytes in total. Any exception, such as a null name or null laneX, makes it return null.
     */
    final byte[] toBytes() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        byte[] data = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(totalScore);
            dataOutputStream.writeBoolean(newGame);
            dataOutputStream.writeBoolean(modified);
            dataOutputStream.writeByte(playerCar);
            dataOutputStream.writeByte(difficulty);
            dataOutputStream.writeInt(distance);
            dataOutputStream.writeInt(maxDistance);
            dataOutputStream.writeByte(mode);
            dataOutputStream.writeBoolean(introShown);
            dataOutputStream.writeByte(speedSetting);
            dataOutputStream.writeBoolean(hasSave);
            dataOutputStream.writeByte(cameraSetting);
            dataOutputStream.writeByte(laneCount);
            dataOutputStream.writeByte(sfxSetting);
            dataOutputStream.writeByte(controlSetting);
            dataOutputStream.writeByte(trackSetting);
            dataOutputStream.writeBoolean(bonusActive);
            dataOutputStream.writeByte(level);
            dataOutputStream.writeByte(lives);
            dataOutputStream.writeInt(timeLimit);
            dataOutputStream.writeInt(timeRemaining);
            dataOutputStream.writeByte(stageSetting);
            dataOutputStream.writeByte(pace);
            dataOutputStream.writeBoolean(firstDriftDone);
            dataOutputStream.writeBoolean(tipsEnabled);
            dataOutputStream.writeBoolean(cityTrackUnlocked);
            dataOutputStream.writeBoolean(desertTrackUnlocked);
            dataOutputStream.writeBoolean(snowTrackUnlocked);
            dataOutputStream.writeBoolean(harborTrackUnlocked);
            dataOutputStream.writeBoolean(mountainTrackUnlocked);
            dataOutputStream.writeBoolean(sportsCarUnlocked);
            dataOutputStream.writeBoolean(muscleCarUnlocked);
            dataOutputStream.writeBoolean(truckUnlocked);
            dataOutputStream.writeBoolean(vanUnlocked);
            dataOutputStream.writeBoolean(jeepUnlocked);
            dataOutputStream.writeBoolean(bikeUnlocked);
            dataOutputStream.writeBoolean(policeCarUnlocked);
            dataOutputStream.writeBoolean(taxiUnlocked);
            // The count is written before the lane bytes so fromBytes can size its arrays; the
            // cast to byte holds lengths only up to 127.
            recordCount = (byte) laneX.length;
            dataOutputStream.writeByte(recordCount);
            for (index = 0; index < recordCount; index++) {
                dataOutputStream.writeByte(laneX[index]);
            }
            // All laneX bytes come first, then all laneY bytes, rather than interleaved pairs.
            for (index = 0; index < recordCount; index++) {
                dataOutputStream.writeByte(laneY[index]);
            }
            dataOutputStream.writeBoolean(hasRecords);
            dataOutputStream.writeByte(rowSetting);
            dataOutputStream.writeByte(columnSetting);
            dataOutputStream.writeInt(driftScore);
            dataOutputStream.writeInt(parkScore);
            dataOutputStream.writeInt(timeScore);
            dataOutputStream.writeByte(offsetSetting);
            dataOutputStream.writeBoolean(extraFlag);
            dataOutputStream.writeByte(musicSetting);
            dataOutputStream.writeBoolean(tutorialDone);
            dataOutputStream.writeInt(bonus);
            dataOutputStream.writeByte(unlockedNormalLevels);
            dataOutputStream.writeByte(unlockedHardLevels);
            dataOutputStream.writeByte(rankSetting);
            dataOutputStream.writeBoolean(normalMode);
            dataOutputStream.writeBoolean(creditsSeen);
            // The high-score table comes last: ten names, then ten scores.
            for (index = 0; index < 10; index++) {
                dataOutputStream.writeUTF(playerNames[index]);
            }
            for (index = 0; index < 10; index++) {
                dataOutputStream.writeInt(playerScores[index]);
            }
            data = byteArrayOutputStream.toByteArray();
        } catch (Exception exception) {
            // On failure, data stays null; the streams are closed here and again in finally, and
            // close errors are ignored.
            try {
                dataOutputStream.close();
            } catch (Exception ignored) {
            }
            try {
                byteArrayOutputStream.close();
            } catch (Exception ignored) {
            }
        } finally {
            try {
                dataOutputStream.close();
            } catch (Exception ignored) {
            }
            try {
                byteArrayOutputStream.close();
            } catch (Exception ignored) {
            }
        }

        return data;
    }

    /**
     * Reads the fields back in exactly the order toBytes wrote them. Each field is assigned as
     * soon as it is read, so if the data ends early or is malformed, the fields before that point
     * hold new values and the rest keep their old ones; the exception is swallowed.
     */
    final void fromBytes(byte[] data) {
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
            totalScore = dataInputStream.readInt();
            newGame = dataInputStream.readBoolean();
            modified = dataInputStream.readBoolean();
            playerCar = dataInputStream.readByte();
            difficulty = dataInputStream.readByte();
            distance = dataInputStream.readInt();
            maxDistance = dataInputStream.readInt();
            mode = dataInputStream.readByte();
            introShown = dataInputStream.readBoolean();
            speedSetting = dataInputStream.readByte();
            hasSave = dataInputStream.readBoolean();
            cameraSetting = dataInputStream.readByte();
            laneCount = dataInputStream.readByte();
            sfxSetting = dataInputStream.readByte();
            controlSetting = dataInputStream.readByte();
            trackSetting = dataInputStream.readByte();
            bonusActive = dataInputStream.readBoolean();
            level = dataInputStream.readByte();
            lives = dataInputStream.readByte();
            timeLimit = dataInputStream.readInt();
            timeRemaining = dataInputStream.readInt();
            stageSetting = dataInputStream.readByte();
            pace = dataInputStream.readByte();
            firstDriftDone = dataInputStream.readBoolean();
            tipsEnabled = dataInputStream.readBoolean();
            cityTrackUnlocked = dataInputStream.readBoolean();
            desertTrackUnlocked = dataInputStream.readBoolean();
            snowTrackUnlocked = dataInputStream.readBoolean();
            harborTrackUnlocked = dataInputStream.readBoolean();
            mountainTrackUnlocked = dataInputStream.readBoolean();
            sportsCarUnlocked = dataInputStream.readBoolean();
            muscleCarUnlocked = dataInputStream.readBoolean();
            truckUnlocked = dataInputStream.readBoolean();
            vanUnlocked = dataInputStream.readBoolean();
            jeepUnlocked = dataInputStream.readBoolean();
            bikeUnlocked = dataInputStream.readBoolean();
            policeCarUnlocked = dataInputStream.readBoolean();
            taxiUnlocked = dataInputStream.readBoolean();
            // A negative count makes the array creation throw, which ends the read here and leaves
            // laneX and laneY unchanged.
            recordCount = dataInputStream.readByte();
            laneX = new byte[recordCount];
            laneY = new byte[recordCount];
            for (index = 0; index < recordCount; index++) {
                laneX[index] = dataInputStream.readByte();
            }
            for (index = 0; index < recordCount; index++) {
                laneY[index] = dataInputStream.readByte();
            }
            hasRecords = dataInputStream.readBoolean();
            rowSetting = dataInputStream.readByte();
            columnSetting = dataInputStream.readByte();
            driftScore = dataInputStream.readInt();
            parkScore = dataInputStream.readInt();
            timeScore = dataInputStream.readInt();
            offsetSetting = dataInputStream.readByte();
            extraFlag = dataInputStream.readBoolean();
            musicSetting = dataInputStream.readByte();
            tutorialDone = dataInputStream.readBoolean();
            bonus = dataInputStream.readInt();
            unlockedNormalLevels = dataInputStream.readByte();
            unlockedHardLevels = dataInputStream.readByte();
            rankSetting = dataInputStream.readByte();
            normalMode = dataInputStream.readBoolean();
            creditsSeen = dataInputStream.readBoolean();
            // New arrays replace the old ones before reading, so if the stream ends inside the
            // table, the unread names stay null and the unread scores 0.
            playerNames = new String[10];
            playerScores = new int[10];
            for (index = 0; index < 10; index++) {
                playerNames[index] = dataInputStream.readUTF();
            }
            for (index = 0; index < 10; index++) {
                playerScores[index] = dataInputStream.readInt();
            }
        } catch (Exception ignored) {
        } finally {
            // If the stream was never built, dataInputStream is null here, and the resulting
            // exception is ignored as well.
            try {
                dataInputStream.close();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * A record that the store does not hold yet is appended, which yields ids 1 then 2 in call
     * order. A record it holds is overwritten by id.
     */
    private final void writeRecord(RecordStore recordStore, byte[] data, int recordId) {
        // Any failed add or set is ignored, leaving that record as it was.
        try {
            // newRecordStore is true only when the store held fewer than two records at the start
            // of saveState.
            if (newRecordStore && recordStore.getNumRecords() < recordId) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(recordId, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException ignored) {
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes only record 1, the sound flag.
     */
    public final void saveSettings() {
        saveState(false);
    }

    /**
     * Writes the sound flag and then the full snapshot as record 2.
     */
    public final void saveAll() {
        saveState(true);
    }

    /**
     * Fewer than two records means the store is treated as new, so each record it lacks is
     * appended. Calling this with saveAll false on a new store appends only record 1; a later
     * full save then overwrites record 1 and appends record 2.
     */
    public final void saveState(boolean saveAll) {
        byte[] soundFlag = new byte[1];
        try {
            RecordStore recordStore = RecordStore.openRecordStore("driftnpark", true);
            int recordCount = recordStore.getNumRecords();
            if (recordCount < 2) {
                newRecordStore = true;
            } else {
                newRecordStore = false;
            }
            // Stores the inverse: 1 means sound off and 0 means on, the mapping load reads back.
            if (!soundEnabled) {
                soundFlag[0] = 1;
            } else {
                soundFlag[0] = 0;
            }
            // Record 1 is written before record 2, so on a new store it is appended as id 1 and
            // the snapshot then as id 2.
            writeRecord(recordStore, soundFlag, 1);
            if (saveAll) {
                byte[] data = toBytes();
                writeRecord(recordStore, data, 2);
            }
            recordStore.closeRecordStore();
        } catch (Exception ignored) {
        }
    }

    /**
     * Restores soundEnabled from record 1 and every other saved field from record 2. A store with
     * fewer than two records, including one just created by this open, is closed, given defaults
     * and saved with both records before returning. Exceptions are swallowed, leaving the fields
     * as they were at that point.
     */
    public final void load() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("driftnpark", true);
            int recordCount = recordStore.getNumRecords();
            if (recordCount < 2) {
                recordStore.closeRecordStore();
                resetDefaults();
                saveAll();
                return;
            }
            byte[] soundData = recordStore.getRecord(1);
            // Only the byte 1 means off; any other value turns sound on.
            if (soundData[0] == 1) {
                soundEnabled = false;
            } else {
                soundEnabled = true;
            }
            // fromBytes swallows its own exceptions, so a damaged record 2 gives a partly loaded
            // state instead of failing load.
            fromBytes(recordStore.getRecord(2));
            recordStore.closeRecordStore();
        } catch (Exception ignored) {
        }

    }

    /**
     * modified is written into record 2, so the flag survives a save and reload.
     */
    public final void markDirty() {
        modified = true;
    }

    /**
     * Restores the defaults used for a new store: score 0, the value 1 in both unlocked-level
     * fields, sound off, five zeroed lane entries and the default high-score table. Fields not
     * assigned here keep their current values.
     */
    public final void resetDefaults() {
        markDirty();
        newGame = false;
        totalScore = 0;
        unlockedNormalLevels = 1;
        unlockedHardLevels = 1;
        // With sound off, the saveAll that load runs next writes 1 to record 1.
        soundEnabled = false;
        laneX = new byte[5];
        laneY = new byte[5];
        playerNames = new String[10];
        playerScores = new int[10];
        playerNames[0] = "Arlo";
        playerNames[1] = "Bexa";
        playerNames[2] = "Corin";
        playerNames[3] = "Davi";
        playerNames[4] = "Elna";
        playerNames[5] = "Fenro";
        playerNames[6] = "Gilda";
        playerNames[7] = "Hollis";
        playerNames[8] = "Ivra";
        playerNames[9] = "Jotan";
        // Scores are two runs of 50, 40, 30, 20, 10, the same values the reset prompt in
        // GameScreen writes.
        playerScores[0] = 50;
        playerScores[1] = 40;
        playerScores[2] = 30;
        playerScores[3] = 20;
        playerScores[4] = 10;
        playerScores[5] = 50;
        playerScores[6] = 40;
        playerScores[7] = 30;
        playerScores[8] = 20;
        playerScores[9] = 10;
        normalMode = true;
        introShown = true;
    }
}
