package com.quaviza.j.fill;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.BlipFillHandler;
import com.quaviza.fill.GradientPath;
import com.quaviza.fill.GradientStop;
import com.quaviza.fill.GradientStopList;
import com.quaviza.fill.PatternColor;
import com.quaviza.parser.fill.GroupFillHandler;
import com.quaviza.parser.fill.HslColorHandler;
import com.quaviza.parser.fill.NoFillHandler;
import com.quaviza.parser.fill.PresetColorHandler;
import com.quaviza.parser.fill.SchemeColorHandler;
import com.quaviza.parser.fill.ScrgbColorHandler;
import com.quaviza.parser.fill.SolidFillHandler;
import com.quaviza.parser.fill.SysColorHandler;
import com.quaviza.parser.fill.SrgbColorHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Base of the fill handlers. A subclass only creates its node in createTarget; the children of a
 * fill are parsed here: the stop list of a gradient (gsLst, each gs holding one colour, in order),
 * its lin and path (with fillToRect), tileRect, the fgClr and bgClr of a pattern, and the fills
 * themselves where a wrapper holds one. Children are kept under their names.
 */
public abstract class FillBaseHandler extends ElementHandler
{
	public FillBaseHandler(final ParserContext context)
	{
		super(context);
	}

	/**
	 * Creates element for the fill; name is the element's local name.
	 */
	public abstract void createTarget(final String name, final Attributes attributes);

	@Override
	public void onElementStart(final String name, final Attributes attributes)
	{
		createTarget(name, attributes);
	}

	@Override
	public void onChildStart(final String namespace, final String name,
		final String qName, final Attributes attributes)
	{
		if (name.equalsIgnoreCase("lin") || name.equalsIgnoreCase("fillToRect")
				|| name.equalsIgnoreCase("tileRect"))
		{
			// attributes only, no child handler
			addChild(name, attributes);
			return;
		}
		if (name.equalsIgnoreCase("gsLst") || name.equalsIgnoreCase("gs")
				|| name.equalsIgnoreCase("path") || name.equalsIgnoreCase("fgClr")
				|| name.equalsIgnoreCase("bgClr"))
			child = new PartHandler(context);
		else if (name.equalsIgnoreCase("scrgbClr"))
			child = new ScrgbColorHandler(context);
		else if (name.equalsIgnoreCase("srgbClr"))
			child = new SrgbColorHandler(context);
		else if (name.equalsIgnoreCase("hslClr"))
			child = new HslColorHandler(context);
		else if (name.equalsIgnoreCase("sysClr"))
			child = new SysColorHandler(context);
		else if (name.equalsIgnoreCase("schemeClr"))
			child = new SchemeColorHandler(context);
		else if (name.equalsIgnoreCase("prstClr"))
			child = new PresetColorHandler(context);
		else if (name.equalsIgnoreCase("noFill"))
			child = new NoFillHandler(context);
		else if (name.equalsIgnoreCase("solidFill"))
			child = new SolidFillHandler(context);
		else if (name.equalsIgnoreCase("gradFill"))
			child = new GradientFillHandler(context);
		else if (name.equalsIgnoreCase("blipFill"))
			child = new BlipFillHandler(context);
		else if (name.equalsIgnoreCase("pattFill"))
			child = new PatternFillHandler(context);
		else if (name.equalsIgnoreCase("grpFill"))
			child = new GroupFillHandler(context);
		else
			child = new NamedElementHandler(context);
		child.beginElement(namespace, name, qName, attributes);
	}

	@Override
	public void onCharacters(final char[] ch, final int start, final int length) {}

	@Override
	public void onChildEnd(final String name, final String qName)
	{
		final TreeNode child_element = child.getElement();
		if (child_element != null)
		{
			// Stops keep their order; everything else is found by name.
			if (name.equalsIgnoreCase("gs")) element.addChild(child_element);
			else element.putChild(name, child_element);
		}
	}

	/**
	 * The parts of a fill that hold further parts or a colour: gsLst, gs, path, fgClr and bgClr.
	 */
	private static final class PartHandler extends FillBaseHandler
	{
		PartHandler(final ParserContext context)
		{
			super(context);
		}

		@Override
		public final void createTarget(final String name, final Attributes attributes)
		{
			if (name.equalsIgnoreCase("gsLst")) element = new GradientStopList();
			else if (name.equalsIgnoreCase("gs")) element = new GradientStop();
			else if (name.equalsIgnoreCase("path")) element = new GradientPath();
			else element = new PatternColor();
		}
	}
}
