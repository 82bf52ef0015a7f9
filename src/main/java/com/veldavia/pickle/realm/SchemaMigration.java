/*
 * Upgrades the Realm schema one version at a time: version 0 gains Memo.priority, then version 1
 * gains Tag.listMemo, a list of Memo.
 */
package com.veldavia.pickle.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class SchemaMigration implements RealmMigration {

	@Override
	public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
		RealmSchema schema = realm.getSchema();

		// DynamicRealm exposes an editable schema
		if (oldVersion == 0) {
			schema.get("Memo")
					.addField("priority", int.class);
			// Raising oldVersion lets the next block run in the same call, so a version 0 file
			// gets both changes.
			oldVersion++;
		}
		if (oldVersion == 1) {
			RealmObjectSchema tagSchema = schema.get("Tag");
			tagSchema.addRealmListField("listMemo", schema.get("Memo"));
			oldVersion++;
		}
	}

}
