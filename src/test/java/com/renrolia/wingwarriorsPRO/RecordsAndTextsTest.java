/*
 * Two Robolectric tests that work on shared static state. One seeds the record slots, the continue
 * limit and the language with known values. It then loads every record through Main.Records and
 * checks that none of those values changed. The other loads both text tables through StringTable
 * for four languages and compares them with the lines of texts.txt on each side of its "[help]"
 * marker.
 */
package com.renrolia.wingwarriorsPRO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** The record slots on a first run, and the text tables of raw/lng. */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndTextsTest {

	@Test
	public void aFirstRunsLoadKeepsTheDefaults() {
		// Statics outlive one test, so each slot is seeded by hand: in all 5 tables, row r gets
		// type r, score 3000 - r * 1000 (3000, 2000, 1000) and character label r.
		MenuScreen.continueLimit = 0;
		Main.language = 0;
		for (int t = 0; t < 5; t++) {
			for (int r = 0; r < 3; r++) {
				MenuScreen.slotTypes[t][r] = r;
				MenuScreen.slotScores[t][r] = 3000 - r * 1000;
				MenuScreen.slotLabels[t][r] = MenuScreen.characterLabels[r];
			}
		}
		Main.Records records = new Main.Records(RuntimeEnvironment.getApplication());
		// Each of the three records is loaded, out of index order; with nothing stored, every load
		// must keep the seeded values.
		records.load(1);
		records.load(0);
		records.load(2);
		assertEquals(0, MenuScreen.continueLimit);
		assertEquals(0, Main.language);
		for (int t = 0; t < 5; t++) {
			assertArrayEquals(new int[]{0, 1, 2}, MenuScreen.slotTypes[t]);
			assertArrayEquals(new int[]{3000, 2000, 1000}, MenuScreen.slotScores[t]);
			assertArrayEquals(MenuScreen.characterLabels, MenuScreen.slotLabels[t]);
		}
	}

	@Test
	public void everyLanguageLoadsBothTablesOfTheTextFile() throws Exception {
		// The main table is every line before the "[help]" line, and the help table is the 28
		// lines after it.
		List<String> lines = Files.readAllLines(Paths.get("src/main/lng/texts.txt"), StandardCharsets.UTF_8);
		int split = lines.indexOf("[help]");
		Game.resources = RuntimeEnvironment.getApplication().getResources();
		Main.appendedText = "";
		for (int language = 0; language < 4; language++) {
			String[] help = new String[28];
			// Cleared each round, so a language that fills fewer entries shows nulls here instead
			// of passing with the previous language's lines.
			Arrays.fill(Main.texts, null);
			StringTable.loadText(language, 0, Main.texts, null);
			StringTable.loadText(language, 1, help, null);
			assertEquals(lines.subList(0, split), Arrays.asList(Main.texts));
			assertEquals(lines.subList(split + 1, split + 29), Arrays.asList(help));
		}
	}
}
