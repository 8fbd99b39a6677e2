/*
 * Checks the Facebook and Twitter share buttons of DetalhePassagemActivity, opened on a one-flight
 * São Paulo to Rio de Janeiro result built in setUp. Facebook shares in two ways. With nobody
 * signed in, a tap starts a browser intent to the sharer page. After a Facebook sign-in through
 * SignInTestSupport, the same tap posts through WebDialog, whose static FEED list records each
 * post, and both ways must carry the same link. The DitoFacede singleton's user is cleared after
 * each test so the next one starts signed out.
 */
package com.zallabex.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.widget.WebDialog;
import com.zallabex.DetalhePassagemActivity;
import com.zallabex.LoginActivity;
import com.zallabex.R;
import com.zallabex.TestSupport;
import com.zallabex.manager.DitoFacede;
import com.zallabex.pojo.Flights;
import com.zallabex.pojo.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The detail screen's shares: Facebook (feed when signed in with it, else the sharer page) and Twitter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class CompartilharTest {

	/**
	 * Start of the shared link for the GRU to GIG result; both tests match it as a prefix because
	 * more parameters follow it.
	 */
	private static final String LINK = "http://travel-site.example/passagens-aereas-de-sao-paulo/GRU/para-rio-de-janeiro/GIG";

	private DetalhePassagemActivity detalhe;

	@Before
	public void setUp() {
		SignInTestSupport.cleanStart();
		Flights ida = new Flights();
		ida.setAirline("G3");
		ida.setDepAirport("GRU");
		ida.setArrAirport("GIG");
		ida.addDepAndArrTimes(new String[] { "07:00", "08:05" });
		Result result = new Result();
		result.addFlight(ida);
		result.setOrigin("São Paulo");
		result.setDestination("Rio de Janeiro");
		// The tweet text must end with this date unchanged, as the Twitter test checks.
		result.setLeaveDate("20261220");
		result.setPrice(199.9);
		result.setWebServiceId("voabarato");
		result.setRedirectUrl("http://voabarato.example/GRU-GIG");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalhePassagemActivity.class);
		intent.putExtra("result", result);
		// setup() takes the activity through create, start and resume, so its menu views exist for
		// the clicks.
		detalhe = Robolectric.buildActivity(DetalhePassagemActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		DitoFacede.getInstance().setDitoUser(null);
	}

	@Test
	public void facebookOpensSharerPageUnlessSignedInWithItThenPostsToFeed() {
		detalhe.findViewById(R.id.menu_facebook).performClick();
		Uri sharer = shadowOf(detalhe).getNextStartedActivity().getData();
		assertEquals("www.facebook.com", sharer.getHost());
		assertEquals("/sharer/sharer.php", sharer.getPath());
		String titulo = "&display=popup&p[title]=" + Uri.encode("Passagens de São Paulo para Rio de Janeiro");
		assertTrue(sharer.getEncodedQuery(), sharer.getEncodedQuery().endsWith(titulo));

		SignInTestSupport.signIn(new Intent(detalhe, LoginActivity.class), R.id.facebookButton);
		// FEED is static and never cleared, so the new post is the one at the old size.
		int antes = WebDialog.FEED.size();
		detalhe.findViewById(R.id.menu_facebook).performClick();
		TestSupport.waitUntil("the post", () -> WebDialog.FEED.size() > antes);
		Bundle post = WebDialog.FEED.get(antes);
		assertTrue(post.getString("link"), post.getString("link").startsWith(LINK + "#na=1&nc=0&ni=0"));
		// The posted link must equal the whole u parameter of the earlier sharer page, not just
		// start with LINK.
		assertEquals("the whole link", post.getString("link"), sharer.getQueryParameter("u"));
		assertEquals("Passagens de São Paulo para Rio de Janeiro", post.getString("name"));
		assertEquals("Mensagem enviada", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterOpensTweetPageWithTextAndLink() {
		detalhe.findViewById(R.id.menu_twitter).performClick();
		Intent tweet = shadowOf(detalhe).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		Uri uri = tweet.getData();
		assertEquals("twitter.com", uri.getHost());
		assertEquals("/intent/tweet", uri.getPath());
		String texto = uri.getQueryParameter("text");
		assertTrue(texto, texto.startsWith("Passagens baratas de São Paulo para Rio de Janeiro: " + LINK));
		assertTrue(texto, texto.endsWith("&dl%5B%5D=20261220"));
	}
}
