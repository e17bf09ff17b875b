/*
 * Keeps phone contacts in two views: a map from key to entity for lookups and an ordered list that
 * sets display order, and each mutator updates both. Merges from another instance (refreshState,
 * deleteState, removeInSet) match entries by key and copy state onto the entities already held
 * here. refreshSort then adds the two header rows once and reorders the list, either by type or by
 * pin weight.
 */
package com.milaRio.activity.friend.data;

import com.milaRio.activity.friend.data.source.FriendRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;

public class ContactArrayList {
    public final LongSparseArray<ContactEntity> array;
    public final ArrayList<ContactEntity> list;
    /**
     * Pin counter used by refreshState with a repository: it starts at 1, grows by one per
     * re-pinned entry and is never reset, so later pins get larger needTop values.
     */
    private int weight = 1;

    public ContactArrayList() {
        this(10);
    }

    public ContactArrayList(int initialCapacity) {
        this.array = new LongSparseArray<>(initialCapacity);
        this.list = new ArrayList<>(initialCapacity);
    }

    public ContactArrayList(LongSparseArray<ContactEntity> array, ArrayList<ContactEntity> list) {
        this.array = array;
        this.list = list;
    }

    public int size() {
        return list.size();
    }

    /**
     * Returns a placeholder with empty strings and zero ids when the slot holds null, so callers
     * can read fields without a null check; an index outside the list still throws.
     */
    public ContactEntity get(int i) {
        ContactEntity entity;
        return (entity = list.get(i)) != null ? entity : new ContactEntity("", "", 0, 0,0);
    }

    /**
     * The list gains e only when array.put returns false; addAll uses the same test.
     */
    public void put(long key, ContactEntity e) {
        if (!array.put(key, e))
            list.add(e);
    }

    /**
     * For each key held by both, copies this entry's mName onto the other's entity, then drops the
     * key from both. Keys are gathered first and deleted after the scan so keyAt/valueAt positions
     * stay put while walking.
     */
    public void removeInSet(ContactArrayList set) {
        int size = array.size();
        long[] removeKeys = new long[size];
        int pos = 0;
        ContactEntity entity;
        for (int i = 0; i < size; i++) {
            long key = array.keyAt(i);
            if (( entity = set.getEntityByKey(key) ) != null) {
                entity.mName = array.valueAt(i).mName;
                removeKeys[pos++] = key;
            }
        }
        for (int j = 0; j < removeKeys.length; j++) {
            set.removeByKey(removeKeys[j]);
            removeByKey(removeKeys[j]);
        }
    }

    /**
     * The entity is fetched before the key is deleted, because list.remove needs the object to
     * find its row.
     */
    public void removeByKey(long key) {
        ContactEntity entity = array.get(key);
        list.remove(entity);
        array.delete(key);
    }

    /**
     * Removes by list position; the map row is found by value and skipped when that entity is not
     * in the map.
     */
    public void delete(int index) {
        ContactEntity entity = list.get(index);
        int idx = array.indexOfValue(entity);
        if(idx >= 0)
            array.removeAt(idx);
        list.remove(index);
    }

    public boolean hasKey(long key) {
        return array.indexOfKey(key) >= 0;
    }

    public ContactEntity getEntityByKey(long key) {
        return array.get(key, null);
    }

    /**
     * ArrayList.clone is shallow, so the copy shares entity objects with this instance.
     */
    public ContactArrayList copy() {
        return new ContactArrayList(array.clone(), (ArrayList<ContactEntity>) list.clone());
    }

    public void refreshState(ContactArrayList other) {
        refreshState(other, false);
    }

    /**
     * Only keys in both containers are touched, and the existing entity is updated in place; keys
     * only in other are ignored.
     */
    public void refreshState(ContactArrayList other, boolean isSortByTime) {
        int size = other.array.size();
        ContactEntity entity;
        ContactEntity value;
        for (int i = 0; i < size; i++) {
            long k = other.array.keyAt(i);
            if (( entity = array.get(k, null) ) != null) {
                value = other.array.valueAt(i);
                entity.mType = value.mType;
                entity.setElneriaInfo(value.mElneriaName, value.mElneriaSex, value.mUserId, value.mElneriaHead);
            }
        }
        refreshSort(isSortByTime);
    }

    public void refreshState(ContactArrayList other, boolean isSortByTime, FriendRepository fileter) {
        int size = other.array.size();
        ContactEntity entity;
        ContactEntity value;
        for (int i = 0; i < size; i++) {
            long k = other.array.keyAt(i);
            if (( entity = array.get(k, null) ) != null) {
                value = other.array.valueAt(i);
                // Type 5 is TYPE_CONTACT_REQ. Such an entry is deleted from storage, given the
                // next pin weight, updated and inserted again, so the stored row carries the new
                // type and needTop. On a fresh instance the first two such entries get needTop 1
                // and 2, and the one with 2 sorts first by time.
                boolean isDeleted = entity.mType == 5;
                if (isDeleted) {
                    fileter.deleteContact(entity.mNum);
                    entity.needTop = weight++;
                }
                entity.mType = value.mType;
                entity.setElneriaInfo(value.mElneriaName, value.mElneriaSex, value.mUserId, value.mElneriaHead);
                if (isDeleted) {
                    fileter.insertContact(entity);
                }
            }
        }
        refreshSort(isSortByTime);
    }

    /**
     * Every shared key is reset to TYPE_CONTACT_REQ, then the list is sorted by pin weight.
     */
    public void deleteState(ContactArrayList other) {
        int size = other.array.size();
        ContactEntity entity;
        for (int i = 0; i < size; i++) {
            long k = other.array.keyAt(i);
            if (( entity = array.get(k, null) ) != null) {
                entity.mType = ContactEntity.TYPE_CONTACT_REQ;
            }
        }
        refreshSort(true);
    }

    public void refreshSort() {
        refreshSort(false);
    }

    /**
     * Headers use keys -1 and -2 and are added only when missing, so repeated calls keep one of
     * each.
     */
    public void refreshSort(boolean isSortByTime) {
        ContactEntity headAdded = new ContactEntity(ContactEntity.TYPE_TITLE_ADDED);
        ContactEntity headUnAdd = new ContactEntity(ContactEntity.TYPE_TITLE_UNADDED);
        if (array.get(-1) == null) {
            array.put(-1, headAdded, true);
            list.add(0, headAdded);
        }
        if (array.get(-2) == null) {
            array.put(-2, headUnAdd, true);
            list.add(0, headUnAdd);
        }

        // Type order puts header 0, then types 1 to 3, header 4, then invites 5; Collections.sort
        // is stable, so equal types keep their order.
        if (isSortByTime) {
            Collections.sort(list, new ContactSortComparator());
        } else {
            Collections.sort(list, new ContactComparator());
        }
    }

    /**
     * Each new entry goes to index 0, so the batch is reversed: other [a, b] gives [b, a, old
     * rows].
     */
    public void addAll(ContactArrayList other) {
        ContactEntity entity;
        for (int i = 0; i < other.size(); i++) {
            entity = other.get(i);
            if (!array.put(entity.mNum, entity))
                list.add(0, entity);
        }
    }

    /**
     * Copies rows start (inclusive) to end (exclusive), keyed by mNum; end below start gives a
     * negative capacity.
     */
    public ContactArrayList subArray(int start, int end) {
        ContactArrayList temp = new ContactArrayList(end - start);
        ContactEntity entity;
        for (int i = start; i < end; i++) {
            entity = list.get(i);
            temp.put(entity.mNum, entity);
        }
        return temp;
    }

    /**
     * Invite rows are removed outright; other types stay and are only flagged isDelete.
     */
    public void deleteAll(ContactArrayList other) {
        ContactEntity entity;
        for (int i = 0; i < other.size(); i++) {
            entity = other.get(i);
            if (entity.mType == ContactEntity.TYPE_CONTACT_REQ) {
                removeByKey(entity.mNum);
            } else {
                array.get(entity.mNum).isDelete = true;
            }
        }
    }

    /**
     * Writes each row's mNum in list order, header rows included; their mNum is 0 because the type
     * constructor leaves it unset.
     */
    public String toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (ContactEntity entity : list) {
            jsonArray.put(entity.mNum);
        }
        return jsonArray.toString();
    }

    class ContactComparator implements Comparator<ContactEntity> {
        @Override
        public int compare(ContactEntity lhs, ContactEntity rhs) {
            return lhs.mType - rhs.mType;
        }
    }

    /**
     * If either side is outside types 1 to 3 it falls back to type order. Between two entries of
     * types 1 to 3, pinned ones (needTop above 0) come first, higher needTop first, and types 1, 2
     * and 3 are not ordered among themselves.
     */
    class ContactSortComparator implements Comparator<ContactEntity> {

        @Override
        public int compare(ContactEntity lhs, ContactEntity rhs) {
            boolean l = isElneria(lhs.mType);
            boolean r = isElneria(rhs.mType);
            if (l && r) {
                if (lhs.needTop > 0 && rhs.needTop > 0) {
                    return rhs.needTop - lhs.needTop;
                } else if (lhs.needTop > 0) {
                    return -1;
                } else if (rhs.needTop > 0) {
                    return 1;
                }
            } else {
                return lhs.mType - rhs.mType;
            }
            // Two entries in the group with neither pinned return 0 here, so they keep their
            // order.
            return 0;
        }

        private boolean isElneria(int type) {
            return ContactEntity.TYPE_CONTACT_ADD == type
                    || ContactEntity.TYPE_CONTACT_WAIT == type
                    || ContactEntity.TYPE_CONTACT_DONE == type;
        }

        private boolean isContact(int type) {
            return ContactEntity.TYPE_CONTACT_REQ == type;
        }
    }

    /**
     * Changes the first row whose mUserId matches, reports it to callback and returns its index;
     * with no match it returns 0, the same as a match at index 0, and callback is not called.
     */
    public int setTypeByUserId(long userId, int type, FriendRepository.updateContactStateCallback callback) {
        for (int i = 0; i < list.size(); i++) {
            ContactEntity entity = list.get(i);
            if (entity.mUserId == userId) {
                entity.mType = type;
                callback.updateContact(entity);
                return i;
            }
        }
        return 0;
    }
}
