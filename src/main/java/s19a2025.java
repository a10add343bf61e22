/*
 * Runs a monthly household-budget tracker in two windows: an input window with month and
 * background menus, an income/spend choice and three text fields, and a display window whose
 * canvas shows per-category amounts, totals and a savings verdict. The confirm button parses the
 * fields into shared fields, and drawCanvas both adds that entry to the running totals and
 * repaints, so category and money are zeroed after each draw to keep later repaints from adding it
 * again. Choosing a month only records it; the next drawCanvas call sees month_id differ from
 * premonth_id and wipes the totals and fields before adding anything. Save writes the canvas as a
 * PNG and clear zeroes all totals.
 */
import java.io.File;

import javafx.application.Application;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Screen;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class s19a2025 extends Application{
	private MenuBar mb;
	private Label lb_image, lb_category;
	private Canvas cv;
	private GraphicsContext gc;
	private Image ig;
	/**
	 * Canvas background colour, kept in step with the scene fill by the background menu so every
	 * repaint uses it.
	 */
	private Color col=Color.WHITE;
	private TextField tf_category, tf_money, tf_saving;
	private Button bt, bt2, bt3;
	/**
	 * rb_id stays null until a radio button is chosen, and while it is null drawCanvas adds
	 * nothing.
	 */
	private String mi_id, rb_id,bt_id;
	/**
	 * month_id 0 means no month chosen; premonth_id is the month the totals were last reset for;
	 * money, category and saving hold the last parsed inputs, -1 when a field was not an integer.
	 */
	private int month_id=0, premonth_id, money, category, saving;
	private int sum_sp=0, sum_in=0;
	/**
	 * Per-category amounts at index 0 to 2 for spend and income, matching the six row labels in
	 * drawCanvas, with their running sums beside them.
	 */
	private int[] sp,in;
	private Scene scene1, scene2;

	public void start(Stage stage) throws Exception{
		mb=new MenuBar();
		mb.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));

		Menu m1=new Menu("月");
		Menu m2=new Menu("背景");
		MenuItem[] mi=new MenuItem[12];
		for(int i=0;i<mi.length;i++){
			mi[i]=new MenuItem((i+1)+"月");
			// Month ids "1" to "12" are parsed by the menu handler, which treats any id that is
			// not a colour as a month.
			mi[i].setId(""+(i+1));
		}
		MenuItem[] mi2=new MenuItem[3];
			mi2[0]=new MenuItem("白");
			mi2[0].setId("white");
			mi2[1]=new MenuItem("黄緑");
			mi2[1].setId("green");
			mi2[2]=new MenuItem("オレンジ");
			mi2[2].setId("orange");
		mi_id="white";

		ObservableList<Menu> ol=mb.getMenus();
		ol.add(m1);
		ol.add(m2);
		m1.getItems().addAll(mi);
		m2.getItems().addAll(mi2);
		MyEventHandler meh=new MyEventHandler();
		// Handlers sit on the two menus, not the items; an item's action event reaches its menu
		// with the item still as target, so one handler serves all fifteen items.
		m1.addEventHandler(ActionEvent.ANY, meh);
		m2.addEventHandler(ActionEvent.ANY, meh);

		FlowPane fp=new FlowPane();
		fp.getChildren().add(mb);

		lb_image=new Label("月を選択してください");
		lb_image.setFont(new Font(20));
		lb_image.setGraphic(new ImageView("kakeibo.png"));
		lb_image.setPrefSize(350,50);
		lb_image.setAlignment(Pos.CENTER);
		lb_image.setContentDisplay(ContentDisplay.TOP);

		Label lb_comment=new Label("どちらを記録するか選んでください");
		lb_comment.setPrefSize(350,50);
		lb_comment.setAlignment(Pos.CENTER);

		lb_category=new Label("種類を入力してください");
		Label lb_money=new Label("金額を入力してください");
		Label lb_saving=new Label("目標貯金額を入力してください");
		RadioButton rb1=new RadioButton("収入");
			rb1.setId("income");
		RadioButton rb2=new RadioButton("支出");
			rb2.setId("spend");
		ToggleGroup tg=new ToggleGroup();
			rb1.setToggleGroup(tg);
			rb2.setToggleGroup(tg);
		MyEventHandler2 meh2=new MyEventHandler2();
			rb1.addEventHandler(ActionEvent.ANY, meh2);
			rb2.addEventHandler(ActionEvent.ANY, meh2);
		tf_category=new TextField("");
		tf_money=new TextField("");
		tf_saving=new TextField("");
		bt=new Button("確定");
			bt.setId("ok");
		bt2=new Button("保存");
			bt2.setId("save");
		bt3=new Button("クリア");
			bt3.setId("clear");
		MyEventHandler3 meh3=new MyEventHandler3();
			bt.addEventHandler(ActionEvent.ANY, meh3);
			bt2.addEventHandler(ActionEvent.ANY, meh3);
			bt3.addEventHandler(ActionEvent.ANY, meh3);

		GridPane gp=new GridPane();
		gp.setHgap(30);
		gp.setVgap(30);
		gp.setAlignment(Pos.CENTER);
		gp.add(rb2, 0, 0);
		gp.add(rb1, 1, 0);
		gp.add(lb_category, 0, 1);
		gp.add(tf_category, 1, 1);
		gp.add(lb_money, 0, 2);
		gp.add(tf_money, 1, 2);
		gp.add(lb_saving, 0, 3);
		gp.add(tf_saving, 1, 3);

		VBox vb=new VBox();
		vb.setPadding(new Insets(10));
		vb.setSpacing(10);
		ObservableList<Node> l=vb.getChildren();
		l.add(fp);
		l.add(lb_image);
		l.add(lb_comment);
		l.add(gp);
		l.add(bt);
		// Null backgrounds on the layout boxes let the scene fill show through, which is how the
		// background menu recolours both windows.
		vb.setBackground(null);

		cv=new Canvas(400,450);
		gc=cv.getGraphicsContext2D();
		// One slot per category number 1 to 3, so entry number c goes to index c-1.
		sp=new int[3];
		in=new int[3];
		for(int i=0;i<sp.length;i++){
			sp[i]=0;
			in[i]=0;
		}
		// First paint with month_id and premonth_id both 0: no reset, a blank image area, all
		// zeros and no verdict.
		drawCanvas();

		HBox hb=new HBox();
		hb.setBackground(null);
		hb.setPadding(new Insets(10));
		hb.setSpacing(10);
		ObservableList<Node> l2=hb.getChildren();
		l2.add(bt2);
		l2.add(bt3);

		VBox vb2=new VBox();
		vb2.setBackground(null);
		vb2.setPadding(new Insets(10));
		ObservableList<Node> l3=vb2.getChildren();
		l3.add(cv);
		l3.add(hb);

		scene1=new Scene(vb);
		scene2=new Scene(vb2);

		Rectangle2D r2d=Screen.getPrimary().getBounds();

		Stage stage1=new Stage();
		Stage stage2=new Stage();

		stage1.setScene(scene1);
		stage1.setTitle("金銭管理アプリ(入力)");
		stage1.setWidth(400);
		stage1.setHeight(600);
		// Each window is 400 wide; the input window ends 50 left of the screen centre and the
		// display window starts 50 right of it, both centred vertically, so on a 1080-high screen
		// y is 240.
		stage1.setX(r2d.getWidth()/2-450);
		stage1.setY((r2d.getHeight()-stage1.getHeight())/2);
		stage1.setResizable(false);

		stage2.setScene(scene2);
		stage2.setTitle("金銭管理アプリ(表示)");
		stage2.setWidth(400);
		stage2.setHeight(600);
		stage2.setX(r2d.getWidth()/2+50);
		stage2.setY((r2d.getHeight()-stage2.getHeight())/2);
		stage2.setResizable(false);

		stage1.show();
		stage2.show();
	}

	/**
	 * Repaints the whole canvas and also applies any pending entry: it resets the data when the
	 * month changed, adds money to the chosen category when category is 1 to 3 and money is
	 * positive, then draws rows, totals and the verdict. Since the add happens here, each call
	 * with the same category and money adds again.
	 */
	private void drawCanvas(){
		String[] sen={"食費","光熱費","その他（支出）","給与所得","賞与","その他（収入）" };
		String[] sen2={"支出","収入","収支"};

		gc.setFill(col);
		gc.fillRect(0,0,cv.getWidth(),cv.getHeight());

		// The reset runs before the add loop, so the entry confirmed right after a month switch is
		// kept: with sp[0]=500 from January, choosing February and confirming category 1 with 300
		// shows 300; the fields were already parsed before being cleared.
		if(month_id!=premonth_id){//月を入れ替えたら入力された内容を初期化
			for(int i=0;i<sp.length;i++){
				sp[i]=0;
				in[i]=0;
			}
			sum_sp=0;
			sum_in=0;
			tf_category.setText("");
			tf_money.setText("");
			tf_saving.setText("");
			premonth_id=month_id;
		}

		if(month_id==0){
			gc.fillRect(0,0,350,102);	//何も月が選択されていないときは画像がない
		}else{
			// For month 4 this loads month_4.png and draws it 50 pixels from the left edge.
			ig=new Image("month_"+month_id+".png");
			gc.drawImage(ig,50,0);
		}

		gc.setFill(Color.BLACK);
		gc.setFont(new Font("Century", 15));
		for(int i=0;i<sen.length;i++){
			gc.fillText(sen[i], 50, 130+i*20);
			// Rows 0 to 2 are spend and 3 to 5 income, 20 pixels apart: income category 2 with
			// 1000 matches i=4, adds to in[1] and sum_in, and draws at y=210. Only one row can
			// match per call; a -1 from a failed parse or a zero amount adds nothing.
			if(category>0&&category<4&&money>0){
				if(rb_id=="spend"&&i==category-1){//支出を選択して種類を正しく入力してまだ金額が0でないとき
					sp[i]+=money;	
					gc.fillText(""+sp[i], 250, 130+i*20);
					sum_sp+=money;
				}else if(rb_id=="income"&&i==category-1+3){//収入を選択して種類を正しく入力してまだ金額が0でないとき
					in[i-3]+=money;
					gc.fillText(""+in[i-3], 250, 130+i*20);
					sum_in+=money;
				}else if(i<3&&sp[i]!=0){	//変更なくてまだ入力データがあるとき
					gc.fillText(""+sp[i], 250, 130+i*20);
				}else if(i>2&&in[i-3]!=0){	//変更なくてまだ入力データがあるとき
					gc.fillText(""+in[i-3], 250, 130+i*20);
				}else{						//0のとき
					gc.fillText("0", 250, 130+i*20);
				}
			}else if(i<3&&sp[i]!=0){	//変更なくてまだ入力データがあるとき
				gc.fillText(""+sp[i], 250, 130+i*20);
			}else if(i>2&&in[i-3]!=0){	//変更なくてまだ入力データがあるとき
				gc.fillText(""+in[i-3], 250, 130+i*20);
			}else{						//0のとき
				gc.fillText("0", 250, 130+i*20);
			}
		}

		gc.setFill(Color.BLUE);
		gc.setFont(new Font("Century", 20));
		for(int i=0;i<sen2.length;i++){
			gc.fillText(sen2[i], 50, 300+i*30);
			if(sum_sp==0&&sum_in==0){	//入力されていないとき
				gc.fillText("0", 250, 300+i*30);
			}else{						//入力されているならば
				if(i==0) gc.fillText(""+sum_sp, 250, 300+i*30);
				if(i==1) gc.fillText(""+sum_in, 250, 300+i*30);
				// Balance is income minus spend: 5000 in and 3200 out show 1800, and it can go
				// negative.
				if(i==2) gc.fillText(""+(sum_in-sum_sp), 250, 300+i*30);
			}
		}

		gc.setFill(Color.RED);
		// A typed negative target also leaves saving below zero and skips the verdict; after clear
		// saving is 0, so once entries exist any balance of zero or more is congratulated.
		if(saving<0||(sum_in==0&&sum_sp==0)){	//まだ貯金額が設定されていないときまたはまだ金額が入ってないときはコメントなし
			gc.fillText("", 250, 420);
		}else{								//貯金額設定されていて収支がマイナス(貯金できなかった)またはプラスだけど目標貯金額を達成できなかったときのみ来月頑張れ
			// With balance 1800 and target 2000 the second message is drawn.
			if(sum_in-sum_sp>=saving){
				gc.fillText("目標達成おめでとう！！", 100, 420);
			}else if(sum_in-sum_sp<saving){
				gc.fillText("来月は頑張ろう...", 100, 420);
			}
		}
	}

	/**
	 * Colour ids recolour the menu bar, both scene fills and the canvas and repaint at once; a
	 * month id only updates the heading and month numbers, leaving the reset to the next
	 * drawCanvas call.
	 */
	private class MyEventHandler implements EventHandler<ActionEvent>{	//背景と月を選択するようのEventHandler
		public void handle(ActionEvent ae){
			MenuItem mi=(MenuItem)ae.getTarget();
			mi_id=mi.getId();

			if(mi_id.equals("white")){//背景の変更
				mb.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
				scene1.setFill(Color.WHITE);
				scene2.setFill(Color.WHITE);
				col=Color.WHITE;
				drawCanvas();
			}else if(mi_id.equals("green")){
				mb.setBackground(new Background(new BackgroundFill(Color.GREENYELLOW, null, null)));
				scene1.setFill(Color.GREENYELLOW);
				scene2.setFill(Color.GREENYELLOW);
				col=Color.GREENYELLOW;
				drawCanvas();
			}else if(mi_id.equals("orange")){
				mb.setBackground(new Background(new BackgroundFill(Color.ORANGE, null, null)));
				scene1.setFill(Color.ORANGE);
				scene2.setFill(Color.ORANGE);
				col=Color.ORANGE;
				drawCanvas();
			}else{//月の変更
				lb_image.setText(mi_id+"月の管理");
				// Keeping the old month here makes month_id differ from premonth_id, which
				// triggers the reset in drawCanvas; picking the same month again keeps the data.
				premonth_id=month_id;
				month_id=Integer.parseInt(mi_id);
			}
		}
	}

	/**
	 * Stores rb_id, which drawCanvas compares with the ids set on the buttons to pick the spend or
	 * income array.
	 */
	private class MyEventHandler2 implements EventHandler<ActionEvent>{	//収入か支出のどちらを選ぶラジオボタン
		public void handle(ActionEvent ae){
			RadioButton rb=(RadioButton)ae.getTarget();
			rb_id=rb.getId();

			//どちらが選択されているかによってラベルの内容を変える
			if(rb_id.equals("income"))	lb_category.setText("番号を選択してください\n1:給与所得 2:賞与 3:その他");
			else	lb_category.setText("番号を選択してください\n1:食費 2:光熱費 3:その他");
		}
	}

	/**
	 * Dispatches on the button id: ok parses and applies the entry, save writes the canvas to a
	 * file, clear zeroes the totals.
	 */
	private class MyEventHandler3 implements EventHandler<ActionEvent>{	//入力確定と保存とクリアするボタン
		public void handle(ActionEvent ae){
			Button b=(Button)ae.getTarget();
			bt_id=b.getId();

			if(bt_id.equals("ok")){
				try{//入力されたものが整数だったら(整数以外だとNumberFormatException)
					// An empty field throws as well, so it also becomes -1.
					category=Integer.parseInt(tf_category.getText());
				}catch(NumberFormatException e){//整数以外だった場合は入力内容が反映されないように-1に設定する
					category=-1;
				}
				try{
					money=Integer.parseInt(tf_money.getText());
				}catch(NumberFormatException e){
					money=-1;
				}
				try{
					saving=Integer.parseInt(tf_saving.getText());
				}catch(NumberFormatException e){
					saving=-1;
				}

				//1から3以外または整数以外の入力がされた場合はテキストフィールドの内容が正しくなかったことを知らせる
				if(category!=1&&category!=2&&category!=3)	tf_category.setPromptText("正しい番号を入力してください");
				// Prompt text shows only while a field is empty; category and money are emptied
				// below when a month is chosen, but the saving field keeps its text.
				if(money<0)	tf_money.setPromptText("整数で入力してください");
				if(saving<0)	tf_saving.setPromptText("整数で入力してください");
				// With no month chosen, nothing is added and category and money are reset too, so
				// a later redraw adds nothing.
				if(month_id!=0){	//月が選択されて初めてキャンバスを描く
					drawCanvas();
					tf_category.setText("");
					tf_money.setText("");
					// Zeroing after the draw keeps later repaints from the background menu or
					// clear from adding this entry again.
					category=0;
					money=0;
				}else{				//月が選択されてなかったときはキャンバスと別の場所にメッセージを表示する
					lb_image.setTextFill(Color.RED);
					lb_image.setText("月を選択してから確定を押してください。");
					category=0;
					money=0;
				}
			}

			//キャンパスをpngファイルにする
			if(bt_id.equals("save")){
				// The snapshot matches the 400 by 450 canvas; SwingFXUtils turns it into a
				// BufferedImage that ImageIO can write.
				WritableImage wi=new WritableImage((int)cv.getWidth(),(int)cv.getHeight());
				cv.snapshot(null, wi);
				// Relative name resolved in the working directory: month 7 gives 7_manage.png, and
				// with no month chosen it is 0_manage.png.
				File file=new File(month_id+"_manage.png");
				try{
					ImageIO.write(SwingFXUtils.fromFXImage(wi,null),"png",file);
				}catch(Exception e){	//保存できなかったときはメッセージを表示する
					lb_image.setTextFill(Color.RED);
					lb_image.setText("保存できませんでした。");
				}
			}

			//初期化
			if(bt_id.equals("clear")){
				// saving becomes 0 rather than -1; the month and the text fields are left as they
				// are.
				saving=0;
				sum_sp=0;
				sum_in=0;
				for(int i=0;i<sp.length;i++){	//金額はすべて0に
					sp[i]=0;
					in[i]=0;
				}
				drawCanvas();
			}
		}
	}

	/**
	 * launch creates the application instance and calls start on the JavaFX application thread.
	 */
	public static void main(String[] args) {
		launch(args);
	}
}
