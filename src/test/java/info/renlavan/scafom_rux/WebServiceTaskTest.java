/*
 * Checks WebServiceTask against a CompanyServer on loopback: a GET and a form POST to the
 * calculator both return its XML answer, and a call to a stopped server returns null and raises
 * the static settings flag.
 */
package info.renlavan.scafom_rux;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import companyserver.CompanyServer;

import org.apache.http.HttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTaskTest {

	@Test
	public void getAndPostReachTheServerAndReturnItsAnswer() throws Exception {
		CompanyServer server = new CompanyServer();
		try {
			WebServiceTask get = new WebServiceTask(WebServiceTask.GET_TASK);
			// A working height of 4 m over 2 m stages rounds up to 2, hence the expected stages
			// value.
			HttpResponse response = get.doResponse(server.base() + "/calculate.php?type=stairs&workingheight=4");
			assertFalse(WebServiceTask.isGPRSSettingsImproper());
			String body = get.inputStreamToString(response.getEntity().getContent());
			assertTrue(body, body.contains("<type>stairs</type>") && body.contains("<stages>2</stages>"));
			// The server ends every element with a newline, so this checks that
			// inputStreamToString drops line breaks.
			assertFalse(body.contains("\n"));

			WebServiceTask post = new WebServiceTask(WebServiceTask.POST_TASK);
			post.addNameValuePair("type", "facade");
			// The server escapes & as &amp;, so the ampersand, comma and umlaut must survive form
			// encoding.
			post.addNameValuePair("planktype", "Holz & Stahl, grün");
			response = post.doResponse(server.base() + "/calculate.php");
			body = post.inputStreamToString(response.getEntity().getContent());
			assertTrue(body, body.contains("<planktype>Holz &amp; Stahl, grün</planktype>"));
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void aRefusedCallReturnsNullAndFlagsTheSettings() throws Exception {
		CompanyServer server = new CompanyServer();
		String url = server.base() + "/calculate.php";
		// The URL keeps a real port, but after stop nothing listens there.
		server.stop();
		assertNull(new WebServiceTask(WebServiceTask.GET_TASK).doResponse(url));
		assertTrue(WebServiceTask.isGPRSSettingsImproper());
	}
}
