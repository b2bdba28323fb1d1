/*
 * Runs ParseReadingContent against the in-process StubServer, which serves seeded articles and
 * channel lists. The tests check that article 1002 arrives with its image markers replaced by
 * picture paths in order, and that a page of article ids comes back full.
 */
package com.valvabex.shhreader.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvabex.shhreader.entity.ReadingContent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParseReadingContentTest {

	@Test
	public void articleComesFromTheServerWithItsImagesInPlace() {
		// start() returns at once when the server is already up, so every test may call it.
		StubServer.start();
		ReadingContent article = new ParseReadingContent(RuntimeEnvironment.getApplication()).getArticleFromNet(1002, 10);
		assertEquals("成都酒店客房周报 第2期", article.getTitle());
		String html = article.getContent();
		assertFalse(html.contains("<!--image#"));
		// The a8 picture must come before a1 in the HTML, matching the first net path asserted
		// next.
		assertTrue(html.indexOf("/1002/a8\"") > 0 && html.indexOf("/1002/a1\"") > html.indexOf("/1002/a8\""));
		assertEquals("http://api.example/pic/a8.png", article.getImg_netPath()[0]);
	}

	@Test
	public void articleIdsComeFromTheChannelsList() {
		StubServer.start();
		List ids = new ParseReadingContent(RuntimeEnvironment.getApplication()).getArticleIds(1, 20, 10);
		assertEquals(20, ids.size());
		assertEquals(1001, ids.get(0));
	}
}
