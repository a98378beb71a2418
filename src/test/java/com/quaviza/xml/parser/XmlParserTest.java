/*
 * Checks XmlParser and its neighbours on slide-shaped XML. The parser feeds a root DocumentParser,
 * which hands the root element to a NamedElementHandler that builds a TreeNode tree with local
 * names, prefixes, attributes and decoded text. The same slide is run through DocxWriter to check
 * the rewritten part. Malformed parts must throw XmlParseException while a truncated part yields
 * no tree, and two short tests cover MapAttributes lookup and an XmlWriter whose stream fails.
 */
package com.quaviza.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.docx.writer.DocxWriter;
import com.quaviza.docx.writer.ParagraphIndex;
import com.quaviza.tree.TreeNode;
import com.quaviza.xml.XmlWriter;
import com.quaviza.xml2.MapAttributes;
import com.quaviza.xml2.XmlParseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;

/**
 * XmlParser as PptxParser drives it: one parser made with lowerCaseNames false, a DocumentParser
 * root handler added as listener, the part parsed, the listener removed, the tree read back.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {
	private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";
	private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
	private static final String P = "http://schemas.openxmlformats.org/presentationml/2006/main";

	/**
	 * One slide covering the cases checked below: a declaration followed by CRLF, a comment
	 * holding a tag, named, hex and decimal references, xml:space text with edge spaces, CDATA
	 * ending in an extra ']', and self-closing tags.
	 */
	private static final String SLIDE = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n"
			+ "<p:sld xmlns:a=\"" + A + "\" xmlns:r=\"" + R + "\" xmlns:p=\"" + P + "\">"
			+ "<!-- <p:cSld name=\"hidden\"/> -->"
			+ "<p:cSld name=\"Q&amp;A &quot;1&quot; &#x2013;&#169;\">"
			+ "<p:spTree>"
			+ "<p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/></p:nvGrpSpPr>"
			+ "<a:t xml:space=\"preserve\">  a &lt; b &amp;&#160;c  </a:t>"
			+ "<a:fld type=\"slidenum\"><![CDATA[<#> & ]]]></a:fld>"
			+ "<p:pic r:embed=\"rId2\" descr=\"x\"/>"
			+ "</p:spTree>\n  </p:cSld>\n</p:sld>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The root handler of the test: every root element builds a NamedElementHandler tree. */
	private static final class TreeRoot extends DocumentParser {
		/**
		 * Filled in onElementStart in attribute order, so it shows which attributes, xmlns
		 * declarations included, reach the handler.
		 */
		final List<String> rootAttributes = new ArrayList<>();

		TreeRoot() {
			super(null);
		}

		@Override
		public void onElementStart(String uri, String localName, String qName, Attributes attributes) {
			for (int i = 0; i < attributes.getLength(); i++) {
				rootAttributes.add(attributes.getQName(i) + "=" + attributes.getValue(i));
			}
			// A new NamedElementHandler on the shared context builds the subtree; it is given this
			// start event too, so the root element is its top node.
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}

		@Override
		public void onElementEnd(String localName) {
			// element is set only when the root ends, so input that never closes the root leaves
			// getElement null.
			element = child.getElement();
		}
	}

	private static InputStream stream(String xml) {
		// Encoded in the default charset, the one every parser here is built with, so bytes and
		// decoding agree.
		return new ByteArrayInputStream(xml.getBytes(Charset.defaultCharset()));
	}

	private static TreeNode parse(XmlParser parser, TreeRoot handler, String xml) throws Exception {
		// The listener is removed after the part, so a later parse on the same parser would not
		// reach this handler; the tree is read only afterwards.
		parser.addListener(handler);
		parser.parse(stream(xml));
		parser.removeListener(handler);
		return handler.getElement();
	}

	private static List<Object> keys(TreeNode node) {
		// A copy of namedChildren's key order, which the tests compare with document order.
		return new ArrayList<>(node.namedChildren.keySet());
	}

	/**
	 * The timeout turns a parser stuck in a loop into a failure instead of a hang.
	 */
	@Test(timeout = 20000)
	public void slidePartGivesTreeWithPrefixesAttributesAndText() throws Exception {
		TreeRoot handler = new TreeRoot();
		TreeNode sld = parse(new XmlParser(false, Charset.defaultCharset()), handler, SLIDE);

		// Local name, qualified name and prefix; the declaration and the comment leave no node.
		assertEquals("sld", sld.name);
		assertEquals("p:sld", sld.prefix);
		assertEquals("p", sld.namespace);
		assertEquals(Arrays.asList("xmlns:a=" + A, "xmlns:r=" + R, "xmlns:p=" + P), handler.rootAttributes);
		assertEquals(Arrays.asList("cSld"), keys(sld));
		// The direct text of sld is only the newline after the cSld end tag; the CRLF after the
		// declaration lies outside the root and leaves nothing.
		assertEquals("\n", sld.value);

		TreeNode cSld = sld.getChild("cSld");
		assertEquals("Q&A \"1\" \u2013\u00a9", cSld.getAttribute("name"));
		assertEquals("\n  ", cSld.value);

		// Self-closing tags end at once: the elements after them are their siblings.
		TreeNode spTree = cSld.getChild("spTree");
		assertEquals(Arrays.asList("nvGrpSpPr", "t", "fld", "pic"), keys(spTree));
		TreeNode nvGrpSpPr = spTree.getChild("nvGrpSpPr");
		assertEquals(Arrays.asList("cNvPr", "cNvGrpSpPr"), keys(nvGrpSpPr));
		assertEquals("1", nvGrpSpPr.getChild("cNvPr").getAttribute("id"));
		assertEquals("", nvGrpSpPr.getChild("cNvPr").getAttribute("name"));

		TreeNode t = spTree.getChild("t");
		assertEquals("a:t", t.prefix);
		assertEquals("preserve", t.getAttribute("space"));
		// xml:space is found by its local name space, both pairs of edge spaces survive, and
		// &#160; becomes a no-break space.
		assertEquals("  a < b &\u00a0c  ", t.value);
		// CDATA content passes through raw: of the three ']' before '>', the first is text and the
		// last two with '>' close the section.
		assertEquals("<#> & ]", spTree.getChild("fld").value);
		assertEquals("rId2", spTree.getChild("pic").getAttribute("embed"));

		// DocxWriter, the other listener, rewrites the part from the same events: attributes in
		// document order, and the end of a self-closing tag keeps its prefix.
		File out = new File(folder.getRoot(), "slide1.xml");
		// The written part drops the comment, the CRLF and the newlines before end tags but keeps
		// the two spaces before the cSld end tag, writes empty tags as pairs, and turns CDATA into
		// escaped text.
		assertTrue(new DocxWriter(out.getPath(), new ParagraphIndex(), 0).parse(stream(SLIDE)));
		String written = new String(Files.readAllBytes(out.toPath()), Charset.defaultCharset());
		assertTrue(written, written.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<p:sld xmlns:a=\"" + A + "\" xmlns:r=\"" + R + "\" xmlns:p=\"" + P + "\"><p:cSld name=\"Q&amp;A &quot;1&quot; "));
		assertTrue(written, written.contains("<p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"></p:cNvPr>"
				+ "<p:cNvGrpSpPr></p:cNvGrpSpPr></p:nvGrpSpPr><a:t xml:space=\"preserve\">  a &lt; b &amp;"));
		assertTrue(written, written.endsWith("<a:fld type=\"slidenum\">&lt;#&gt; &amp; ]</a:fld>"
				+ "<p:pic r:embed=\"rId2\" descr=\"x\"></p:pic></p:spTree>  </p:cSld></p:sld>"));
	}

	@Test(timeout = 20000)
	public void malformedPartEndsInParseErrorAndTruncatedPartEnds() throws Exception {
		String[] malformed = {
			"<p:sld><p:cSld name=\"x\"</p:sld>", // unclosed start tag
			"<p:sld><a:t>AT&T</a:t></p:sld>", // bare '&'
			"<p:sld><a:t>&nbsp;</a:t></p:sld>", // entity XML does not define
			"<p:sld><p:cSld name=x/></p:sld>", // unquoted value
			"<p:sld><p:cSld name/></p:sld>", // attribute without value
			"<p:sld>< p:cSld/></p:sld>", // no name after '<'
		};
		// fail throws AssertionError, which the catch does not take, so an input that parses
		// cleanly fails the test.
		for (String xml : malformed) {
			try {
				parse(new XmlParser(false, Charset.defaultCharset()), new TreeRoot(), xml);
				fail("no error for " + xml);
			} catch (XmlParseException expected) {
				// The parser's error.
			}
		}

		// Input that stops inside an element just ends: the root never closes, so there is no tree.
		assertNull(parse(new XmlParser(false, Charset.defaultCharset()), new TreeRoot(),
				"<p:sld><p:cSld><a:t>text"));
	}

	@Test
	public void attributeIndexOfAnAbsentNameIsMinusOne() {
		MapAttributes attributes = new MapAttributes(Collections.singletonMap("r:id", "rId1"), null);
		// getIndex looks attributes up by qualified name, prefix included, as r:id here.
		assertEquals(0, attributes.getIndex("r:id"));
		assertEquals(-1, attributes.getIndex("name"));
	}

	@Test(expected = IOException.class)
	public void aWriteThatFailsMidwayFailsTheClose() throws Exception {
		XmlWriter writer = new XmlWriter(new OutputStream() {
			int calls;

			@Override
			public void write(int b) throws IOException {
				// Only the first single-byte write throws; later writes are swallowed, so the
				// failure happens once.
				if (calls++ == 0) throw new IOException("disk full");
			}
		});
		// All 20000 characters go through one characters call; the test passes when IOException
		// leaves either characters or close.
		char[] text = new char[20000];
		Arrays.fill(text, 'x');
		writer.characters(text, 0, text.length);
		writer.close();
	}
}
