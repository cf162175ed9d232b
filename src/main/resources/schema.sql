-- Tables of the program, with the rows its code names. Quantities, conversions, costs and prices
-- are DOUBLE; a name that the reports' queries use unqualified lives in one table of each join.

CREATE TABLE usergroup (
  GroupCode VARCHAR(15) NOT NULL PRIMARY KEY
);

CREATE TABLE usergrouprights (
  GroupCode VARCHAR(15) NOT NULL,
  Rights VARCHAR(100) NOT NULL,
  PRIMARY KEY (GroupCode, Rights),
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode)
);

CREATE TABLE user (
  UserID VARCHAR(15) NOT NULL PRIMARY KEY,
  GroupCode VARCHAR(15) NOT NULL,
  FOREIGN KEY (GroupCode) REFERENCES usergroup (GroupCode)
);

CREATE TABLE system (
  id INT NOT NULL PRIMARY KEY
);

CREATE TABLE site (
  SiteCode VARCHAR(15) NOT NULL PRIMARY KEY,
  SiteName VARCHAR(100) NOT NULL
);

CREATE TABLE supplier (
  SupplierCode VARCHAR(15) NOT NULL PRIMARY KEY,
  SupplierName VARCHAR(100) NOT NULL
);

CREATE TABLE customer (
  CustomerCode VARCHAR(15) NOT NULL PRIMARY KEY,
  CustomerName VARCHAR(100) NOT NULL
);

CREATE TABLE brand (
  BrandCode VARCHAR(15) NOT NULL PRIMARY KEY,
  BrandDesc VARCHAR(100) NOT NULL
);

CREATE TABLE category (
  CategoryCode VARCHAR(15) NOT NULL PRIMARY KEY,
  CategoryDesc VARCHAR(100) NOT NULL
);

CREATE TABLE size (
  SizeCode VARCHAR(15) NOT NULL PRIMARY KEY,
  SizeDesc VARCHAR(100) NOT NULL
);

CREATE TABLE color (
  ColorCode VARCHAR(15) NOT NULL PRIMARY KEY,
  ColorName VARCHAR(45) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL,
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME
);

-- Inventory > 0 puts a group's items in the Inventory report.
CREATE TABLE itemgroup (
  ItemGroupCode VARCHAR(15) NOT NULL PRIMARY KEY,
  ItemGroupDesc VARCHAR(100) NOT NULL,
  Inventory INT NOT NULL DEFAULT 0
);

-- ItemGroupCode is '' for a unit of no group, so that lookups filtering on it still list it.
CREATE TABLE unitofmeasure (
  UnitOfMeasureCode VARCHAR(15) NOT NULL PRIMARY KEY,
  UnitOfMeasureDesc VARCHAR(100) NOT NULL,
  ItemGroupCode VARCHAR(15) NOT NULL DEFAULT ''
);

CREATE TABLE item (
  ItemCode VARCHAR(45) NOT NULL PRIMARY KEY,
  ItemDesc VARCHAR(100) NOT NULL,
  ItemSpecs VARCHAR(100),
  type CHAR(1) NOT NULL,
  Status CHAR(1) NOT NULL,
  Conversion DOUBLE NOT NULL DEFAULT 1,
  SellingPrice DOUBLE,
  Cost DOUBLE,
  UseUnit VARCHAR(15) NOT NULL,
  BuyUnit VARCHAR(15) NOT NULL,
  ItemGroupCode VARCHAR(15) NOT NULL,
  BrandCode VARCHAR(15) NOT NULL,
  CategoryCode VARCHAR(15) NOT NULL,
  ColorCode VARCHAR(15),
  SizeCode VARCHAR(15),
  ReorderLevel INT,
  FabricCode VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL,
  CreatedDate DATETIME NOT NULL,
  UpdatedID VARCHAR(15),
  UpdatedDate DATETIME,
  FOREIGN KEY (UseUnit) REFERENCES unitofmeasure (UnitOfMeasureCode),
  FOREIGN KEY (BuyUnit) REFERENCES unitofmeasure (UnitOfMeasureCode),
  FOREIGN KEY (ItemGroupCode) REFERENCES itemgroup (ItemGroupCode),
  FOREIGN KEY (BrandCode) REFERENCES brand (BrandCode),
  FOREIGN KEY (CategoryCode) REFERENCES category (CategoryCode),
  FOREIGN KEY (ColorCode) REFERENCES color (ColorCode),
  FOREIGN KEY (SizeCode) REFERENCES size (SizeCode)
);

CREATE TABLE image (
  ItemCode VARCHAR(45) NOT NULL PRIMARY KEY,
  Image LONGBLOB
);

CREATE TABLE itemitem (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  Item1 VARCHAR(45) NOT NULL,
  Item2 VARCHAR(45) NOT NULL,
  Quantity DOUBLE,
  Seq SMALLINT NOT NULL DEFAULT 0,
  FOREIGN KEY (Item1) REFERENCES item (ItemCode),
  FOREIGN KEY (Item2) REFERENCES item (ItemCode)
);

CREATE TABLE itemunit (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ItemCode VARCHAR(45) NOT NULL,
  UnitOfMeasureCode VARCHAR(15) NOT NULL,
  Conversion DOUBLE,
  Price DOUBLE,
  Discount VARCHAR(45),
  Special BOOLEAN,
  Remarks VARCHAR(255),
  Seq SMALLINT NOT NULL DEFAULT 0,
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode),
  FOREIGN KEY (UnitOfMeasureCode) REFERENCES unitofmeasure (UnitOfMeasureCode)
);

CREATE TABLE itemsupplier (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ItemCode VARCHAR(45) NOT NULL,
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
);

CREATE TABLE itemprice (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ItemCode VARCHAR(45) NOT NULL,
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
);

CREATE TABLE purchasing (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ItemCode VARCHAR(45) NOT NULL,
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
);

CREATE TABLE receivingsummary (
  ReceivingNo VARCHAR(20) NOT NULL PRIMARY KEY,
  DocumentDate DATE,
  ActualReceivedDate DATE,
  ReceiptNo VARCHAR(45),
  SupplierCode VARCHAR(15),
  TypeCode VARCHAR(15),
  SiteCode VARCHAR(15),
  PreparedBy VARCHAR(15),
  Status CHAR(1) NOT NULL
);

CREATE TABLE receiving (
  ReceivingID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ReceivingNo VARCHAR(20) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  ReceivedQuantity DOUBLE NOT NULL DEFAULT 0,
  ReceivingUnit VARCHAR(15),
  ReceivingSite VARCHAR(15),
  CurrentMileage DOUBLE NOT NULL DEFAULT 0,
  Discount VARCHAR(45),
  FOREIGN KEY (ReceivingNo) REFERENCES receivingsummary (ReceivingNo),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
);

CREATE TABLE receivingreturn (
  ReturnNo VARCHAR(20) NOT NULL PRIMARY KEY,
  ReturnDate DATE,
  SupplierCode VARCHAR(15),
  SiteCode VARCHAR(15),
  Remarks VARCHAR(255),
  PreparedBy VARCHAR(15),
  Status CHAR(1) NOT NULL
);

CREATE TABLE receivingreturndetail (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ReturnNo VARCHAR(20) NOT NULL,
  ReceivingID INT NOT NULL,
  Quantity DOUBLE NOT NULL DEFAULT 0,
  FOREIGN KEY (ReturnNo) REFERENCES receivingreturn (ReturnNo),
  FOREIGN KEY (ReceivingID) REFERENCES receiving (ReceivingID)
);

CREATE TABLE withdrawalsummary (
  WithdrawalNo VARCHAR(20) NOT NULL PRIMARY KEY,
  DeliveryDate DATE,
  DocumentNo VARCHAR(45),
  CustomerCode VARCHAR(15),
  TypeCode VARCHAR(15),
  SiteCode VARCHAR(15),
  PreparedBy VARCHAR(15),
  Status CHAR(1) NOT NULL
);

CREATE TABLE withdrawal (
  WithdrawalID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  WithdrawalNo VARCHAR(20) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  ReleasedQuantity DOUBLE NOT NULL DEFAULT 0,
  Unit VARCHAR(15),
  SiteCodeDetail VARCHAR(15),
  FOREIGN KEY (WithdrawalNo) REFERENCES withdrawalsummary (WithdrawalNo),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
);

CREATE TABLE withdrawalreturn (
  ReturnNo VARCHAR(20) NOT NULL PRIMARY KEY,
  ReturnDate DATE,
  CustomerCode VARCHAR(15),
  SiteCode VARCHAR(15),
  Remarks VARCHAR(255),
  PreparedBy VARCHAR(15),
  Status CHAR(1) NOT NULL
);

CREATE TABLE withdrawalreturndetail (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ReturnNo VARCHAR(20) NOT NULL,
  WithdrawalID INT NOT NULL,
  Quantity DOUBLE NOT NULL DEFAULT 0,
  FOREIGN KEY (ReturnNo) REFERENCES withdrawalreturn (ReturnNo),
  FOREIGN KEY (WithdrawalID) REFERENCES withdrawal (WithdrawalID)
);

CREATE TABLE salesordersummary (
  SalesOrderNo VARCHAR(20) NOT NULL PRIMARY KEY,
  OrderDate DATE,
  CustomerCode VARCHAR(15),
  SiteCode VARCHAR(15),
  PreparedBy VARCHAR(15),
  Status CHAR(1) NOT NULL
);

CREATE TABLE salesorder (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  SalesOrderNo VARCHAR(20) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  OrderQuantity DOUBLE NOT NULL DEFAULT 0,
  ReceivedQuantity DOUBLE NOT NULL DEFAULT 0,
  FOREIGN KEY (SalesOrderNo) REFERENCES salesordersummary (SalesOrderNo),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
);

CREATE TABLE transfersummary (
  TransferNo VARCHAR(20) NOT NULL PRIMARY KEY,
  TransferDate DATE,
  SiteCode1 VARCHAR(15),
  SiteCode2 VARCHAR(15),
  Remarks VARCHAR(255),
  PreparedBy VARCHAR(15),
  Status CHAR(1) NOT NULL
);

CREATE TABLE transfer (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  TransferNo VARCHAR(20) NOT NULL,
  ItemCode VARCHAR(45) NOT NULL,
  Quantity DOUBLE NOT NULL DEFAULT 0,
  TransferUnit VARCHAR(15),
  FOREIGN KEY (TransferNo) REFERENCES transfersummary (TransferNo),
  FOREIGN KEY (ItemCode) REFERENCES item (ItemCode)
);

INSERT INTO system (id) VALUES (1);
INSERT INTO usergroup (GroupCode) VALUES ('ADMIN');
INSERT INTO usergrouprights (GroupCode, Rights) VALUES ('ADMIN', 'Item - View Cost');
INSERT INTO user (UserID, GroupCode) VALUES ('ADMIN', 'ADMIN');
INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc) VALUES ('PCS', 'Pieces');
