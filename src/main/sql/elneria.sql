-- The database that db/DBHelper copies from res/raw/elneria on first start, in the state of
-- schema version 37: every table that the OperationDB* classes use, empty. The columns,
-- tables and steps that DBHelper.updateDatabase adds for versions 38 to 48 are not here.
-- res/raw/elneria is made from this file by the command in README.md (python3's sqlite3).

-- 用户
CREATE TABLE Users (
    user_id INTEGER,
    email TEXT,
    register_time INTEGER,
    role_id INTEGER,
    phone_number TEXT,
    has_password INTEGER DEFAULT 0,
    has_device INTEGER DEFAULT 0,
    show_weight INTEGER DEFAULT 0,
    is_old_user INTEGER DEFAULT 0,
    no_latin_turn_have_time INTEGER DEFAULT 0,
    weibo_id TEXT, qq_id TEXT, dayima_id TEXT, baidu_id TEXT, jingdong_id TEXT, leyu_id TEXT, wechat_id TEXT,
    weibo_token TEXT, qq_token TEXT, dayima_token TEXT, baidu_token TEXT, leyu_token TEXT, jingdong_token TEXT, wechat_token TEXT
);

-- 用户使用记录
CREATE TABLE userAction (
    local_id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    open_time INTEGER,
    close_time INTEGER
);

-- 角色 (id is the server's role id)
CREATE TABLE role (
    id INTEGER PRIMARY KEY,
    user_id INTEGER,
    name TEXT,
    height REAL,
    sex INTEGER,
    birthday TEXT,
    local_time INTEGER,
    goal_weight REAL,
    head_portrait_url TEXT,
    first_weight REAL,
    first_use INTEGER DEFAULT 0,
    goal_fat REAL,
    first_fat REAL,
    first_use_time INTEGER,
    change_goal_weight_time INTEGER,
    weight_change_target REAL,
    server_time INTEGER,
    is_athlete INTEGER DEFAULT 0,
    family_type INTEGER DEFAULT 0,
    remark_name TEXT,
    phone_no TEXT,
    email TEXT,
    remote_user_id INTEGER DEFAULT 0,
    is_new_family INTEGER DEFAULT 0,
    state1 INTEGER DEFAULT 0,
    state2 INTEGER DEFAULT 0,
    goal_step INTEGER DEFAULT 0,
    maximum_weighing_time INTEGER DEFAULT 0
);

-- 角色信息的修改记录
CREATE TABLE role_infos (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    role_id INTEGER,
    height REAL,
    sex INTEGER,
    birthday TEXT,
    time INTEGER,
    goal_weight REAL,
    goal_fat REAL,
    change_goal_weight_time INTEGER,
    weight_change_target REAL,
    state1 INTEGER,
    state2 INTEGER,
    goal_step INTEGER
);

-- 角色的步数目标记录
CREATE TABLE role_sport_infos (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    role_id INTEGER,
    local_time INTEGER,
    state1 INTEGER,
    state2 INTEGER,
    goal_step INTEGER,
    advise_step INTEGER,
    state_change_time INTEGER,
    goal_step_change_time INTEGER,
    advise_step_change_time INTEGER
);

-- 首页时间轴
CREATE TABLE TimeLineIndex (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    role_id INTEGER,
    local_id INTEGER,
    type INTEGER,
    local_time INTEGER,
    date INTEGER,
    content TEXT,
    serverID INTEGER
);

-- 体脂数据
CREATE TABLE BodyIndex (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    role_id INTEGER,
    weight REAL,
    body_fat REAL,
    visceral_fat_level REAL,
    muscle_race REAL,
    body_age INTEGER,
    bone_mass REAL,
    basic_metabolism REAL,
    bmi REAL,
    water_race REAL,
    fat_under_skin REAL,
    electric_resistance INTEGER,
    local_time INTEGER,
    local_time_index INTEGER,
    trend_time_period INTEGER,
    flag INTEGER,
    data_resources INTEGER,
    server_id INTEGER DEFAULT 0,
    server_time INTEGER,
    byhand INTEGER DEFAULT 0,
    abnormal TEXT,
    abnormal_flag INTEGER DEFAULT 0
);

-- 体围数据
CREATE TABLE BodyMeasure (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    role_id INTEGER,
    chest_measure REAL,
    waist_measure REAL,
    rump_measure REAL,
    thigh_measure REAL,
    local_time INTEGER,
    local_time_index INTEGER,
    server_time INTEGER,
    server_id INTEGER DEFAULT 0
);

-- 待认领的称重数据
CREATE TABLE WeightClaim (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    claim_id TEXT,
    user_id INTEGER,
    role_id INTEGER,
    sex INTEGER,
    weight REAL,
    electric_resistance INTEGER,
    state INTEGER,
    time INTEGER,
    head_portrait_url TEXT,
    is_first INTEGER,
    device_name TEXT,
    body_id INTEGER
);

-- 认领时可选的其他帐号的角色
CREATE TABLE DataClaimRelation (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    role_id INTEGER,
    relation_id INTEGER,
    state INTEGER,
    sex INTEGER,
    head_portrait_url TEXT,
    name TEXT
);

-- 设备
CREATE TABLE Latin_mac_record (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    latin_mac TEXT,
    latin_model INTEGER,
    latin_name TEXT,
    bind_client_time INTEGER,
    bind_server_time INTEGER,
    show_weight INTEGER DEFAULT 0
);

-- 意见反馈 (OperationDB.selectAll reads columns 0 to 4 by position)
CREATE TABLE FeedbackMessage (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    message TEXT,
    time INTEGER,
    serverID INTEGER,
    userID INTEGER,
    messageType INTEGER,
    backMessageTime INTEGER,
    backMessage TEXT
);

CREATE TABLE upgrade_version_info (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    app_version TEXT,
    version_code INTEGER,
    platform TEXT,
    is_update_to_server INTEGER DEFAULT 0,
    upgrade_time_server INTEGER
);

CREATE TABLE DietAndNutritionPrinciple (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    message TEXT
);

CREATE TABLE fruit_calories_infos (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name_fruit TEXT,
    calories INTEGER,
    cal_per_hundredgram TEXT,
    cal_per_eachone TEXT,
    cal_per_bite TEXT,
    type_describle TEXT
);

CREATE TABLE snack_calories_infos (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    name_food TEXT,
    calories INTEGER,
    cal_per_hundredgram TEXT,
    cal_per_eachone TEXT,
    type_describle TEXT
);

-- 通讯录/第三方好友
CREATE TABLE FriendsList (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    name TEXT,
    account_id TEXT,
    phone_id INTEGER,
    type INTEGER,
    state_code INTEGER,
    header_url TEXT,
    friend_user_id TEXT,
    server_time INTEGER
);

-- 好友
CREATE TABLE MyFriends (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    friend_user_id INTEGER,
    name TEXT,
    sex INTEGER,
    header_url TEXT,
    server_time INTEGER,
    has_device INTEGER
);

-- 排行榜
CREATE TABLE Ranking_list (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    friend_user_id INTEGER,
    name TEXT,
    sex INTEGER,
    header_url TEXT,
    server_time INTEGER,
    type INTEGER,
    my_key INTEGER,
    step_or_score TEXT,
    is_new INTEGER,
    ranking INTEGER,
    device INTEGER
);

-- 好友邀请
CREATE TABLE invitation_infos (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    friend_user_id TEXT,
    friend_name TEXT,
    elneria_name TEXT,
    message TEXT,
    head_url TEXT,
    sex TEXT,
    account_id TEXT,
    state_code INTEGER,
    type INTEGER,
    is_read INTEGER DEFAULT 0,
    date_time INTEGER,
    server_time INTEGER
);

-- 计步：每天
CREATE TABLE pedometer_data (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    role_id INTEGER,
    local_date INTEGER,
    server_date INTEGER,
    total_step INTEGER DEFAULT 0,
    goal_step INTEGER DEFAULT 0,
    total_calorie REAL,
    total_mileage REAL,
    total_sport_time REAL,
    data TEXT,
    day_of_week INTEGER,
    week INTEGER,
    month INTEGER
);

-- 计步：每个时间段
CREATE TABLE pedometer_detail (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    role_id INTEGER,
    step INTEGER,
    start_time INTEGER,
    end_time INTEGER,
    start_time_format TEXT,
    end_time_format TEXT,
    mileage REAL,
    calorie REAL,
    activity_type INTEGER,
    sport_time REAL,
    is_upload INTEGER DEFAULT 0
);

-- 运动（燃脂）记录
CREATE TABLE sport_data (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    role_id INTEGER,
    type INTEGER,
    start_time INTEGER,
    end_time INTEGER,
    start_time_server INTEGER,
    end_time_server INTEGER,
    data TEXT,
    server_time INTEGER,
    server_id INTEGER DEFAULT 0
);

-- 已写入三星健康的体脂数据
CREATE TABLE SHealthData (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    user_id INTEGER,
    role_id INTEGER,
    local_id INTEGER
);

PRAGMA user_version = 37;
