/*
 * Builds a tree of DiagramShape objects from a layout definition tree, starting under the shape
 * given to the constructor. visit handles three node kinds. A "layoutNode" picks the point at
 * currentIndex among points matching its name, makes a shape for it, attaches the shape to
 * parentNode and recurses with that shape as parent. A "forEach" repeats its children once per
 * index. A "choose" runs each of its branches whose matchCount accepts a count of presentation
 * points. currentIndex and parentNode are shared walk state, each saved before a nested walk and
 * restored after it.
 */
package com.quaviza.diagram;

import android.text.TextUtils;

import com.quaviza.model.layout.node.NodeUtils;
import com.quaviza.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public final class LayoutVisitor extends LayoutWalker
{
	/**
	 * Index into the list of points matching a layout node's name; only the forEach loop moves it,
	 * and it is 0 outside any forEach.
	 */
	private int currentIndex = 0;
	private int pendingIndex = 0;
	private int pendingCount = 0;
	/**
	 * Shape that new shapes attach to; it is swapped to the new shape while that node's children
	 * are visited.
	 */
	private DiagramShape parentNode = null;
	/**
	 * Data parent of the latest "choose" node. It is overwritten, not restored, and visitBranch
	 * reads it to get the count that matchCount tests.
	 */
	private DiagramShape2 chooseNode = null;

	public LayoutVisitor( DiagramShape parent )
	{
		parentNode = parent;
	}

	/**
	 * A preset shape wins; otherwise a style is looked up by ptDir, and only when ptDir is
	 * non-empty. The result is null when neither is found, and any shape made is also registered
	 * on dataNode through addShape.
	 */
	public static DiagramShape createNode( DiagramShape2 dataNode, String ptDir )
	{
		DiagramShape layoutNode = null;
		if( DiagramShape2.toPresetShape(dataNode) != null )
		{
			layoutNode = new DiagramShape( DiagramShape2.toPresetShape(dataNode) );
			layoutNode.text = dataNode.getName();
			dataNode.addShape(layoutNode);
		}
		else
		{
			TreeNode styleNode = null;
			if( !TextUtils.isEmpty(ptDir) )
				styleNode = dataNode.findShape( ptDir );
			if( styleNode != null )
			{
				layoutNode = new DiagramShape( styleNode );
				layoutNode.text = dataNode.getName();
				dataNode.addShape(layoutNode);
				return layoutNode;
			}
		}
		return layoutNode;
	}

	@Override
	public final void visit(TreeNode node)
	{
		if( node == null )
			return;
		if( hasName( node, "layoutNode" ) )
		{
			DiagramShape2 dataNode = (DiagramShape2)node;
			if( dataNode != null )
			{
				String name = nameOf(dataNode);
				List<PointNode> elems = new ArrayList<>();
				collectByPresName(name, elems);
				if( elems.size() == 0 )
					return;
				// When the index is past the matching points, no shape is made and the children
				// are not visited.
				if( currentIndex < elems.size() )
				{
					PointNode layoutElem = elems.get(currentIndex);
					DiagramShape layoutNode = null;
					String ptDir = null;
					if( layoutElem.getPresSet() != null )
					{
						// Defaults to an empty string, so pt_dir is stored for every point that
						// has a presentation set, even with no direction.
						ptDir = "";
						if( layoutElem.getPresSet().getLayoutDirection() != null )
							ptDir = layoutElem.getPresSet().getLayoutDirection();
						// A deleted data node makes no shape of its own: its properties are
						// written onto the current parent, and its children attach there.
						if( dataNode.deleted == true )
							layoutNode = parentNode;
						else
						{
							layoutNode = createNode( dataNode, ptDir );
							if( layoutNode != null )
								parentNode.addChild(layoutNode);
						}
						if( layoutNode != null )
						{
							layoutNode.fillProps = layoutElem.getChild( "spPr" );
							PresentationNode prSet = layoutElem.getPresSet();
							if( prSet != null )
							{
								layoutNode.placeholder = prSet.isPlaceholder();
								double marginX = prSet.getNeighborX();
								double marginY = prSet.getNeighborY();
								layoutNode.marginX = marginX;
								layoutNode.marginY = marginY;
							}
							applyPresentation(layoutNode, layoutElem);
						}
						dataNode.putAttribute("pt_dir", ptDir);
					}
					// The saved parent is put back after the children, so later siblings attach to
					// the right shape.
					DiagramShape oldParentNode = parentNode;
					parentNode = layoutNode;
					visitEachChild( dataNode, this );
					parentNode = oldParentNode;
				}
			}
		}
		else if( hasName( node, "forEach" ) )
			visitForEach(node);
		else if( hasName( node, "choose" ) )
		{
			TreeNode curNode = node;
			if( curNode != null )
			{
				if( curNode != null )
				{
					TreeNode parentChooseNode = getParent( curNode );
					if( parentChooseNode != null && parentChooseNode instanceof DiagramShape2 )
						chooseNode = (DiagramShape2)parentChooseNode;
				}
				// Every if branch and the else branch are tried; each decides for itself through
				// matchCount.
				if( curNode.children != null )
					for( TreeNode child1 : (List<TreeNode>)curNode.children )
						visitBranch(child1);
				// The else branch runs after the listed children, and it is gated by its own
				// matchCount like every other branch.
				TreeNode child2 = curNode.getChild( "else" );
				visitBranch( child2 );
			}
		}
	}

	/**
	 * A branch runs only if it is a node-type test or forced and its matchCount accepts the count
	 * from getModelId. Its children then go through the full visit.
	 */
	private void visitBranch( TreeNode branch )
	{
		if( branch == null )
			return;
		ChooseNode chooseNode = (ChooseNode)branch;
		if( chooseNode != null && ( chooseNode.isNodeType() || chooseNode.forced == true ) )
		{
			DiagramShape2 layoutNode = this.chooseNode;
			int modelId = layoutNode != null ? getModelId(layoutNode) : 0;
			if( chooseNode.children != null && chooseNode.matchCount( modelId ) )
			{
				for( TreeNode child : (List<TreeNode>)chooseNode.children )
					visit(child);
			}
		}
	}

	/**
	 * Reads modelId from the point at currentIndex among those matching the node's name, then
	 * returns how many presentation points refer to that id. It returns 0 for a null node or when
	 * no point matches.
	 */
	private int getModelId( DiagramShape2 dataNode )
	{
		if( dataNode == null )
			return 0;
		String id = nameOf( dataNode );
		List<PointNode> patterns = new ArrayList<>();
		collectByPresName( id, patterns );
		if( patterns.size() == 0 )
			return 0;
		PointNode pattern = patterns.get(currentIndex);
		String modelId = pattern.getAttribute("modelId");
		int cnt = countPresOf(modelId);
		return cnt;
	}

	/**
	 * With no presentation links, only the style label, index and count are copied. Otherwise each
	 * link's source id is resolved to the first point with that model id. That point's text is
	 * merged into the shape, and its spPr replaces the fill set earlier in visit.
	 */
	private void applyPresentation( DiagramShape layoutNode, PointNode layoutElem )
	{
		int connCnt = layoutElem.presLinks != null && layoutElem.presLinks.size() > 0 ? 1 : 0;
		if( connCnt == 0 )
		{
			if( layoutElem.getPresSet() != null )
			{
				layoutNode.styleLabel = layoutElem.getPresSet().getAttribute( "presStyleLbl" );
				layoutNode.groupIndex = layoutElem.getPresSet().getStyleIndex();
				layoutNode.childIndex = layoutElem.getPresSet().getStyleCount();
			}
		}
		else
		{
			List<PointNode> textNodes = new ArrayList<>();
			for( int i = 0; i < ( layoutElem.presLinks != null ? layoutElem.presLinks.size() : 0 ); ++i )
			{
				PointNode textNode = null;
				textNodes.clear();
				connCnt = layoutElem.presLinks != null ? layoutElem.presLinks.size() : 0;
				String cxnSrcId = ((PresLink)layoutElem.presLinks.get(i)).srcId;
				collectByModelId( cxnSrcId, textNodes );
				if( textNodes.size() > 0 )
					textNode = textNodes.get(0);
				if( textNode != null )
				{
					if( layoutNode.isSpaceShape() == false && textNode != null )
					{
						boolean custT = false;
						PresentationNode prSet = (PresentationNode)textNode.getChild( "prSet" );
						if( prSet != null && prSet.isPlaceholder() == false )
						{
							boolean phType = prSet.getAttribute( "phldrT" ) != null;
							// Text counts as custom when custT is "1", a phldrT attribute exists
							// or the point has a "t" child. This is checked only for
							// non-placeholder sets.
							custT = prSet != null && prSet.getAttribute( "custT" ) != null ? prSet.getAttribute( "custT" ).equalsIgnoreCase("1") : false;
							custT |= phType;
							custT |= textNode.getChild( "t" ) != null;
						}
						if( custT == true )
						{
							// The first linked text becomes the body, and text from later links
							// has its children appended into it.
							if( layoutNode.txBody == null )
								layoutNode.txBody = textNode.getChild( "t" );
							else
								copyChildren( layoutNode.txBody, textNode.getChild( "t" ) );
						}
					}
					if( layoutElem.getPresSet() != null )
					{
						layoutNode.styleLabel = layoutElem.getPresSet().getAttribute( "presStyleLbl" );
						layoutNode.groupIndex = layoutElem.getPresSet().getStyleIndex();
						layoutNode.childIndex = layoutElem.getPresSet().getStyleCount();
					}
					if( textNode != null )
						layoutNode.fillProps = textNode.getChild( "spPr" );
				}
			}
		}
	}

	private static void copyChildren( TreeNode node1,
									  TreeNode node2 )
	{
		if( node2 == null )
			return;
		for( TreeNode child : (List<TreeNode>)node2.children )
		{
			if( child != null )
				node1.addChild(child);
		}
	}

	private void visitForEach( TreeNode node )
	{
		if( node == null )
			return;
		if( node.children != null )
		{
			// axis and ptType come from the node's own attributes or, failing that, from its
			// presOf child.
			String name = node.getAttribute( "axis" );
			TreeNode axis = null;
			if( name == null )
			{
				axis = node.getChild( "presOf" );
				if( axis != null )
					name = axis.getAttribute( "axis" );
			}
			boolean skipped = false;
			boolean axisNameEql = name != null && "followSib".equals( name );
			if( axisNameEql == true )
			{
				String hideLastTrans = node.getAttribute( "hideLastTrans" );
				// A followSib loop is skipped unless hideLastTrans is exactly "0"; a missing
				// attribute skips it too.
				boolean flag = hideLastTrans != null ? !hideLastTrans.equals("0") : true;
				if( flag == true )
					skipped = true;
			}
			if( skipped == true )
				return;
			int cnt = node.children.size();
			if( cnt == 0 )
				return;
			String ptType = node.getAttribute( "ptType" );
			if( ptType == null )
			{
				axis = node.getChild( "presOf" );
				if( axis != null )
					ptType = axis.getAttribute( "ptType" );
			}
			boolean ptTypeEql = ptType != null && "node".equals(ptType);
			// Bound defaults to 1 pass. For ptType "node" it is the largest point count found
			// under this node, and a start index other than -1 overrides both.
			int maxIndex = 1;
			if( ptTypeEql )
			{
				MaxIndexVisitor maxIndexVisitor = new MaxIndexVisitor(this);
				maxIndexVisitor.setTree(tree);
				maxIndexVisitor.visitEachChild( node, maxIndexVisitor );
				maxIndex = maxIndexVisitor.maxIndex;
			}
			int startAt = NodeUtils.getStartIndex(node);
			if( startAt != -1 )
				maxIndex = startAt;
			int oldIndex = currentIndex;
			int step = NodeUtils.getStep( node );
			// visit the children once per index, advancing by the step
			for( currentIndex = 0; currentIndex < maxIndex && step > 0; )
			{
				visitEachChild( node, this );
				currentIndex += step;
			}
			currentIndex = oldIndex;
		}
	}
}
